package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.View
import com.elrilix.whitelabel.MainActivity
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.stubs.QrCamera
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.QRCameraViewModel
import rx.android.schedulers.AndroidSchedulers

/**
 * Shows the camera until it reads a QR code; the code's link then takes the same path as a deep
 * link.
 */
class QRCameraController : BaseController<QRCameraViewModel> {

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: QRCameraViewModel) : super(viewModel)

    override val layoutResId = R.layout.controller_qr_camera

    override val menuResId = 0

    override fun onBindView(view: View) {
        super.onBindView(view)
        // Only the first scan is handled. Router calls must run on the main thread, so the result
        // is moved there before the pop.
        QrCamera.scans
                .first()
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
                .subscribe { link ->
                    // Taken before the pop, which detaches this screen from the activity. The
                    // scanner leaves the stack, so a link opened in the browser does not come
                    // back to it.
                    val host = activity as MainActivity
                    router.popCurrentController()
                    host.getDeepLinkData(link)
                }
    }
}

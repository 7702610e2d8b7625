/*
 * Shows one photo. loadBitmap gets the view model's filename and url with 2048, and its result is
 * set on the image view. Any load failure opens an error dialog.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel
import com.elrilix.whitelabel.widget.loadBitmap

class PhotoViewerController : BaseController<PhotoViewerViewModel> {
    constructor(bundle: Bundle) : super(bundle)
    constructor(viewModel: PhotoViewerViewModel) : super(viewModel)

    override val layoutResId = R.layout.controller_photo_viewer
    override val menuResId = 0

    override fun onBindView(view: View) {
        super.onBindView(view)
        // The load is tied to the lifecycle, so a result that arrives after the screen ends is not
        // set on a discarded view.
        loadBitmap(activity!!, viewModel.filename, viewModel.url, 2048)
                .bindToLifecycle(this)
                .subscribe({ view.findViewById<ImageView>(R.id.ivPhoto).setImageBitmap(it) },
                        { showErrorDialog("The photo could not be loaded.") })
    }
}

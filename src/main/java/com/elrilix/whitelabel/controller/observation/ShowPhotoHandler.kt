/*
 * Callable handler that opens a photo viewer for a tapped image by pushing a
 * PhotoViewerController, built from that image, onto the observation controller's router.
 */
package com.elrilix.whitelabel.controller.observation

import android.view.View
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.controller.PhotoViewerController
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel

internal class ShowPhotoHandler(private val rootController: ObservationController) : (Image, View) -> Unit {
    override fun invoke(image:Image, view: View) {
        // Using a vertical handler for pop as well makes the viewer slide back out along the same
        // axis it came in.
        rootController.router.pushController(RouterTransaction.with(PhotoViewerController(PhotoViewerViewModel.create(image)))
                .pushChangeHandler(VerticalChangeHandler())
                .popChangeHandler(VerticalChangeHandler()))
    }
}

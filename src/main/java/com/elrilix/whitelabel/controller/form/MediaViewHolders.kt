/*
 * Form rows that hold lists of images. The Add button records the row's adapter position in the
 * controller and then opens a source that depends on the kind, while bind fills the image
 * container with delete and tap callbacks. The three subclasses differ only in their label and in
 * the screen or picker that add opens. Both positions must be stored before add runs, so the
 * result can find its way back to this row.
 */
package com.elrilix.whitelabel.controller.form

import android.view.View
import android.widget.Button
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.controller.PhotoViewerController
import com.elrilix.whitelabel.controller.SignatureController
import com.elrilix.whitelabel.controller.draw.DrawController
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel
import com.elrilix.whitelabel.viewmodel.SignatureViewModel
import com.elrilix.whitelabel.viewmodel.SketchViewModel
import com.elrilix.whitelabel.viewmodel.form.FormFieldViewModel
import com.elrilix.whitelabel.widget.MultiImageContainerRecycled

/**
 * Photos, signatures or sketches of a row. Adding leaves the row in rowListener for the result to
 * come back to; removing asks first; tapping an image opens the photo viewer.
 */
abstract class SyncMediaViewHolder(view: View, val controller: FormController, val user: User?)
    : FormViewHolder<FormFieldViewModel>(view) {

    /**
     * Used as the word in the button text and in the remove dialog; the dialog lowercases it, so
     * "Photo" reads "photo" there.
     */
    abstract val kind: String

    init {
        view.findViewById<Button>(R.id.btnAdd).setOnClickListener {
            // Both fields are written before add(), because the opened screen may report back any
            // time after that.
            controller.focusedRow = adapterPosition
            controller.rowListener = adapterPosition
            add()
        }
    }

    abstract fun add()

    /**
     * Opens a screen on the form's router, sliding vertically both in and out.
     */
    protected fun push(controllerToShow: com.bluelinelabs.conductor.Controller) =
            controller.router.pushController(RouterTransaction.with(controllerToShow)
                    .pushChangeHandler(VerticalChangeHandler())
                    .popChangeHandler(VerticalChangeHandler()))

    override fun bind(viewModel: FormFieldViewModel) {
        itemView.findViewById<Button>(R.id.btnAdd).text = "Add $kind"
        // Both callbacks index into this same list, so an index from the container maps to the
        // image shown at bind time.
        val images = viewModel.images
        itemView.findViewById<MultiImageContainerRecycled>(R.id.containerImages).setImages(false, user?.id, images, { index ->
            controller.showDialog("Remove $kind?", "Are you sure you want to remove this ${kind.toLowerCase()}?", "OK", {
                // Runs only when OK is tapped; for example, index 1 removes the second image
                // shown.
                controller.viewModel.removeMedia(viewModel, index)
            }, "Cancel")
        }, { index, _ ->
            push(PhotoViewerController(PhotoViewerViewModel.create(images[index])))
        }, controller.connected.value)
    }
}

class PhotosViewHolder(view: View, controller: FormController, user: User?) : SyncMediaViewHolder(view, controller, user) {
    override val kind = "Photo"
    /**
     * Unlike the other two kinds, no screen is pushed here; the form controller's image picker is
     * opened instead.
     */
    override fun add() = controller.pickMultipleImage(true, true)
}

class SignatureViewHolder(view: View, controller: FormController, user: User?) : SyncMediaViewHolder(view, controller, user) {
    override val kind = "Signature"
    override fun add() = push(SignatureController(SignatureViewModel.create(), controller))
}

class SketchViewHolder(view: View, controller: FormController, user: User?) : SyncMediaViewHolder(view, controller, user) {
    override val kind = "Sketch"
    override fun add() = push(DrawController(SketchViewModel.create(), controller))
}

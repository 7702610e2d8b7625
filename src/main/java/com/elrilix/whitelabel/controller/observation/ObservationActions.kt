/*
 * Small function objects that each hold only what one confirmation needs: an image, an index, or
 * the click listener whose card and root controller are used. Invoking one delegates to the card's
 * view model or pushes a screen, so nothing is removed or sent until it runs.
 */
package com.elrilix.whitelabel.controller.observation

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.controller.AssignExternalController
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.viewmodel.AssignExternalViewModel

// The OK callbacks of the card's dialogs; each acts on the card the dialog was opened from.

internal class RemoveImageConfirmAction(private val handler: RemoveImageHandler, private val image: Image) : () -> Unit {
    /**
     * The image object itself identifies what to remove, not its position.
     */
    override fun invoke() = handler.cardView.viewModel.removeImage(image)
}

internal class RemoveNoteConfirmAction(private val handler: RemoveNoteHandler, private val index: Int) : () -> Unit {
    /**
     * Removes by the index captured when the dialog was opened.
     */
    override fun invoke() = handler.cardView.viewModel.removeNote(index)
}

internal class RemoveCorrectiveActionConfirmAction(private val handler: RemoveCorrectiveActionHandler, private val index: Int) : () -> Unit {
    override fun invoke() = handler.cardView.viewModel.removeCorrectiveAction(index)
}

/**
 * Confirming the not-synched dialog opens the assignment all the same.
 */
internal class AssignExternalUnsynchedAction(private val listener: AssignExternalClickListener) : () -> Unit {
    override fun invoke() {
        // The cast requires the listener's bound data to be a QuestionAnswer; its answer seeds the
        // assignment screen, which slides in horizontally.
        listener.rootController.router.pushController(RouterTransaction.with(AssignExternalController(AssignExternalViewModel.create((listener.data.data as QuestionAnswer).answer)))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }
}

internal class SendEmailUnsynchedAction(private val listener: SendEmailClickListener) : () -> Unit {
    /**
     * The observation's root view model is passed along with the send request.
     */
    override fun invoke() = listener.cardView.viewModel.sendAnswerEmail(listener.rootViewModel)
}

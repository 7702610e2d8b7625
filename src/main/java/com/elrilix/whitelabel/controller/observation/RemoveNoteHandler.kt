/*
 * Callable handler that asks for confirmation before a note is removed. It names the note with the
 * configured note display text in both the title and the message.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

internal class RemoveNoteHandler(val cardView: QuestionCardView, val rootController: ObservationController, val rootViewModel: ObservationViewModel) : (Note, Int) -> Unit {

    override fun invoke(note:Note, index:Int) {
        // Only the index, not the note, is passed on to RemoveNoteConfirmAction.
        showDialog(
                rootController,
                "Remove ${rootViewModel.config.noteDisplay}?",
                "Tap OK to confirm you wish to delete this ${rootViewModel.config.noteDisplay}.",
                "OK", RemoveNoteConfirmAction(this, index),
                "Cancel")
    }

}

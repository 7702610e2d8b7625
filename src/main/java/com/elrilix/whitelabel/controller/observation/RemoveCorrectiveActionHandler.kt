/*
 * Callable handler that takes a corrective action and its index and asks for confirmation before
 * removal. The dialog title and message use the configured corrective-action display name.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

internal class RemoveCorrectiveActionHandler(val cardView: QuestionCardView, val rootController: ObservationController, val rootViewModel: ObservationViewModel) : (CorrectiveAction, Int) -> Unit {

    override fun invoke(correctiveAction: CorrectiveAction, index:Int) {
        // Only the index, together with this handler, reaches RemoveCorrectiveActionConfirmAction,
        // which is attached to OK. Cancel is passed no action.
        showDialog(
                rootController,
                "Remove ${rootViewModel.config.correctiveActionDisplay}?",
                "Tap OK to confirm you wish to delete this ${rootViewModel.config.correctiveActionDisplay}.",
                "OK", RemoveCorrectiveActionConfirmAction(this, index),
                "Cancel")
    }

}

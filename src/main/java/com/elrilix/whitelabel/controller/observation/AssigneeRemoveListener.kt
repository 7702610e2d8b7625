/*
 * Asks for confirmation before an assignee is removed from a question card. The card's view model
 * drops the assignee only when OK is tapped, and Cancel leaves it in place.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.GeneralAssigned

internal class AssigneeRemoveListener(val cardView: QuestionCardView, val rootController: ObservationController) : (GeneralAssigned) -> Unit {
    override fun invoke(assignee: GeneralAssigned) {
        showDialog(rootController,
                "Remove Assignee?",
                "Tap OK to confirm you wish to remove this assignee.",
                "OK", { cardView.viewModel.removeAssignee(assignee) },
                "Cancel")
    }
}

/*
 * Handles a tap on the follow-up control. The card's view model runs its follow-up action, and
 * then the row position is reported to the observation view model as answered.
 */
package com.elrilix.whitelabel.controller.observation

import android.view.View
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

internal class FollowUpClickListener(private val cardView: QuestionCardView, private val rootController: ObservationController, private val rootViewModel: ObservationViewModel, private val data: ViewBindingData<*, *>) : View.OnClickListener {

    override fun onClick(view: View) {
        // A card in PENDING_APPROVE asks for confirmation first, with an empty title and the
        // reassign message. Both calls then run only on yes, in the same order as below, and
        // cancel is given no action.
        if (cardView.viewModel.expandedState.value == QuestionCardView.ExpandedState.PENDING_APPROVE) {
            val reassignMessage = cardView.resources.getString(R.string.reassign_issue)
            showDialog(
                    rootController,
                    "",
                    reassignMessage,
                    cardView.resources.getString(R.string.yes), {
                cardView.viewModel.onFollowUpClick()
                rootViewModel.onQuestionAnswered(data.position)
            },
                    cardView.resources.getString(R.string.cancel))

        } else {
            cardView.viewModel.onFollowUpClick()
            rootViewModel.onQuestionAnswered(data.position)
        }
    }

}

/*
 * Handles a tap on the send-email control. When the sync status is true and
 * currentAnswerStatusBeforeEmailing is -1 or below, the card's view model sends the answer email.
 * Otherwise the not-synched dialog gets a SendEmailUnsynchedAction wrapping this listener.
 */
package com.elrilix.whitelabel.controller.observation

import android.view.View
import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.extensions.showNotSynchedEmailDialog
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

internal class SendEmailClickListener(val cardView: QuestionCardView, val rootViewModel: ObservationViewModel, val rootController: ObservationController) : View.OnClickListener {

    override fun onClick(view: View) {
        if(rootViewModel.observationSynchStatus.value!! && cardView.viewModel.currentAnswerStatusBeforeEmailing <= -1) {
            cardView.viewModel.sendAnswerEmail(rootViewModel)
        } else {
            showNotSynchedEmailDialog(rootController, SendEmailUnsynchedAction(this))
        }
    }

}

/*
 * Handles a tap on a question card's external-assign control. When the observation's sync status
 * is true and the card's currentAnswerStatusBeforeEmailing is -1 or lower, it pushes an
 * AssignExternalController for the bound answer with horizontal transitions. Otherwise it shows
 * the not-synched email dialog with an AssignExternalUnsynchedAction wrapping this listener.
 */
package com.elrilix.whitelabel.controller.observation

import android.view.View
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.controller.AssignExternalController
import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.extensions.showNotSynchedEmailDialog
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.viewmodel.AssignExternalViewModel
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

internal class AssignExternalClickListener(val cardView: QuestionCardView, val rootViewModel:ObservationViewModel, val rootController: ObservationController, val data:ViewBindingData<*, *>) : View.OnClickListener {
    override fun onClick(view: View) {
        // The sync status must hold a value, since !! throws on null. A status of 0 or above sends
        // the tap to the dialog branch instead.
        if(rootViewModel.observationSynchStatus.value!! && cardView.viewModel.currentAnswerStatusBeforeEmailing <= -1) rootController.router.pushController(RouterTransaction.with(AssignExternalController(AssignExternalViewModel.create((data.data as QuestionAnswer).answer)))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
        else {
            showNotSynchedEmailDialog(rootController, AssignExternalUnsynchedAction(this))
        }
    }

}

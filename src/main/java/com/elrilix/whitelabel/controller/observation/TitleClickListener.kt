package com.elrilix.whitelabel.controller.observation

import android.view.View
import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

/**
 * Tapping the expanded card collapses it; tapping another expands that one instead, so at most
 * one card is open.
 */
internal class TitleClickListener(rootController: ObservationController,
                                  private val rootViewModel: ObservationViewModel,
                                  private val data: ViewBindingData<ObservationController.ViewHolder, QuestionAnswer>) : View.OnClickListener {
    override fun onClick(view: View) {
        // -1 means no card is open; with card 3 open, tapping 3 gives -1 and tapping 5 gives 5.
        rootViewModel.expandedPosition.value = if (rootViewModel.expandedPosition.value == data.position) -1 else data.position
    }
}

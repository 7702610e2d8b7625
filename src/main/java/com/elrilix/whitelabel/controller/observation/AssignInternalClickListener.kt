/*
 * Handles a tap on the internal-assign control. It first reports the row position to the
 * observation view model as answered, then pushes an AssignInternalController for the bound answer
 * with horizontal push and pop transitions.
 */
package com.elrilix.whitelabel.controller.observation

import android.view.View
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.controller.AssignInternalController
import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.viewmodel.AssignInternalViewModel
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

internal class AssignInternalClickListener(private val rootViewModel:ObservationViewModel, private val data:ViewBindingData<*, *>, private val rootController: ObservationController) : View.OnClickListener {
    override fun onClick(view: View) {
        rootViewModel.onQuestionAnswered(data.position)
        // The bound data must be a QuestionAnswer, because the unchecked cast throws otherwise. No
        // sync check gates this push.
        rootController.router.pushController(RouterTransaction.with(AssignInternalController(AssignInternalViewModel.create((data.data as QuestionAnswer).answer)))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }

}

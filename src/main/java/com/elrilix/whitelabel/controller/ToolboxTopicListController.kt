/*
 * Lists toolbox topics in the searchable list, and a tap pushes a talk screen for the view model's
 * project and the chosen topic, marked as a new talk.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.model.ToolboxTopic
import com.elrilix.whitelabel.viewmodel.ToolboxTalkViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTopicListViewModel

/**
 * Choosing a topic starts a new talk on it.
 */
class ToolboxTopicListController : SearchableListController<ToolboxTopic, ToolboxTopicListViewModel> {

    constructor(viewModel: ToolboxTopicListViewModel) : super(viewModel)
    constructor(bundle: Bundle) : super(bundle)

    override fun onItemClick(data: ToolboxTopic) {
        // Both ids are forced with !!, so a project or topic without an id throws here.
        router.pushController(RouterTransaction.with(ToolboxTalkController(
                ToolboxTalkViewModel.create(viewModel.project.id!!, data.id!!, ToolboxTalkViewModel.NEW_TALK)))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }
}

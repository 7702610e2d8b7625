/*
 * Lists projects in the searchable list with its default rows and search, and a tap pushes that
 * project's screen with horizontal transitions.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.viewmodel.ProjectListViewModel
import com.elrilix.whitelabel.viewmodel.ProjectViewModel

class ProjectListController : SearchableListController<Project, ProjectListViewModel> {

    constructor(viewModel: ProjectListViewModel) : super(viewModel)
    constructor(bundle: Bundle) : super(bundle)

    override fun onItemClick(data: Project) {
        // The whole project goes to the view model, not only its id.
        router.pushController(RouterTransaction.with(ProjectController(ProjectViewModel.create(data)))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }
}

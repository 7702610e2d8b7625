/*
 * Builds the signed-in user's menu from the view model's config. Each of the three buttons takes
 * its label from the config. Projects and lessons push a fresh list screen through push, which
 * slides horizontally. Support calls launchSupport. The menu resource is the QR code menu, and
 * update checks come from the parent class.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.update.CheckUpdatesController
import com.elrilix.whitelabel.viewmodel.LessonListViewModel
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel
import com.elrilix.whitelabel.viewmodel.ProjectListViewModel

/**
 * The root screen of a signed-in user: projects, lessons learned and support.
 */
class MainMenuController : CheckUpdatesController<MainMenuViewModel> {

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: MainMenuViewModel) : super(viewModel)

    override val layoutResId = R.layout.controller_main_menu

    override val menuResId = R.menu.qr_code

    override fun onBindView(view: View) {
        super.onBindView(view)
        view.findViewById<Button>(R.id.btnProjects).run {
            // The label comes from the config rather than from a string resource.
            text = viewModel.config.projectsDisplay
            // A new view model is made on every click, so each pushed list starts fresh.
            setOnClickListener { push(ProjectListController(ProjectListViewModel.create())) }
        }
        view.findViewById<Button>(R.id.btnLessons).run {
            text = viewModel.config.lessonsLearnedDisplay
            setOnClickListener { push(LessonListController(LessonListViewModel.create())) }
        }
        view.findViewById<Button>(R.id.btnSupport).run {
            text = viewModel.config.supportDisplay
            setOnClickListener { launchSupport() }
        }
    }

    /**
     * The same horizontal handler is used for push and pop, so going back slides the other way.
     */
    private fun push(controller: Controller) {
        router.pushController(RouterTransaction.with(controller)
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }
}

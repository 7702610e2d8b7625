/*
 * Shows viewModel.message while viewModel.load() runs, and on its emission makes the main menu the
 * router's root with a fade. setRoot replaces the stack, so back from the menu does not return
 * here.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.update.CheckUpdatesController
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.LoadingViewModel
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel

/**
 * Fetches the user's data, then replaces itself with the main menu.
 */
class LoadingController : CheckUpdatesController<LoadingViewModel> {

    /**
     * Conductor rebuilds controllers from a Bundle through this constructor.
     */
    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: LoadingViewModel) : super(viewModel)

    override val layoutResId = R.layout.controller_loading

    override val menuResId = 0

    override fun onBindView(view: View) {
        super.onBindView(view)
        view.findViewById<TextView>(R.id.loadingMessage).text = viewModel.message
        // load is subscribed on every view bind, so a rebuilt view loads again; each emission
        // resets the root.
        viewModel.load()
                .bindToLifecycle(this)
                .subscribe {
                    router.setRoot(RouterTransaction.with(MainMenuController(MainMenuViewModel.create()))
                            .pushChangeHandler(FadeChangeHandler()))
                }
    }
}

/*
 * Signs the user in and then hands over to the loading screen. Each of the username and password
 * fields is first filled from its view model variable, and its later edits are written back into
 * that variable. The login button runs the view model's login command. A failure opens an error
 * dialog, and each successful result replaces the whole back stack with the loading screen. Update
 * checks come from the parent class.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.update.CheckUpdatesController
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.setRxCommand
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.LoadingViewModel
import com.elrilix.whitelabel.viewmodel.LoginViewModel
import com.jakewharton.rxbinding.widget.textChanges

class LoginController : CheckUpdatesController<LoginViewModel> {

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: LoginViewModel) : super(viewModel)

    override val layoutResId = R.layout.controller_login

    override val menuResId = 0

    override fun onBindView(view: View) {
        super.onBindView(view)
        // Each pair ties a field id to its view model variable, so both fields get the same setup.
        listOf(R.id.username to viewModel.username, R.id.password to viewModel.password).forEach { (id, variable) ->
            view.findViewById<EditText>(id).run {
                // The field is filled before its change stream is bound, so that stream first
                // writes back the same value, and a rebuilt view keeps what was typed.
                setText(variable.value)
                textChanges().map { it.toString() }.bindToLifecycle(this@LoginController).bindTo(variable)
            }
        }
        view.findViewById<Button>(R.id.btnLogin).setRxCommand(this, viewModel.loginCommand)

        viewModel.loginCommand.errors
                .bindToLifecycle(this)
                .subscribe { showErrorDialog(it.message ?: "") }
        // A fresh login loads into an empty database, which the loading screen says.
        viewModel.loginCommand.elements
                .bindToLifecycle(this)
                .subscribe {
                    // setRoot replaces the back stack, so Back cannot return to the login screen.
                    router.setRoot(RouterTransaction.with(LoadingController(LoadingViewModel.create(true)))
                            .pushChangeHandler(FadeChangeHandler()))
                }
    }
}

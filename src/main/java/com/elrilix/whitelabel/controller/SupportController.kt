/*
 * Wires the support screen's buttons to its view model and router. Call and email go through the
 * view model's Rx commands, FAQ slides in an FAQController, and logout cancels the badge's system
 * notification, clears the backstack and calls the view model's logout. The bundle constructor
 * rebuilds the view model from saved arguments, as BaseController does; the view-model constructor
 * is for fresh navigation.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.setRxCommand
import com.elrilix.whitelabel.util.BadgeNotificationHelper
import com.elrilix.whitelabel.viewmodel.SupportViewModel

class SupportController :
        BaseController<SupportViewModel> 
{
    override val layoutResId = R.layout.controller_support
    override val menuResId = R.menu.home

    constructor(bundle: Bundle) : super(bundle)
    constructor(viewModel: SupportViewModel) : super(viewModel)

    override fun onBindView(view: View) {
        super.onBindView(view)
        view.findViewById<LinearLayout>(R.id.btnCall).setRxCommand(this, viewModel.callCommand)
        view.findViewById<LinearLayout>(R.id.btnEmail).setRxCommand(this, viewModel.sendEmailCommand)
        view.findViewById<LinearLayout>(R.id.btnFaq).setOnClickListener { displayFaq() }
        view.findViewById<LinearLayout>(R.id.btnLogout).setOnClickListener {
            // applicationContext is null when the controller is not attached to an activity, and
            // in that case the notification cancel is skipped but logout still proceeds.
            applicationContext?.let { BadgeNotificationHelper.getInstance(it).cancelSystemNotification() }
            router.backstack.clear()
            viewModel.onLogout()
        }
    }
    
    fun displayFaq() {
        // Horizontal handlers on both push and pop make the back navigation slide in the reverse
        // direction.
        router.pushController(RouterTransaction.with(FAQController())
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }
}

/*
 * Watches the view model's stream of update information while the view is bound. When an entry is
 * marked as forced, it shows an update dialog whose button sends the user to the app's store
 * listing. Subscriptions made in onBindView go into a composite, which is released when the
 * lifecycle-bound stream completes. A companion flag is shared by every instance, so the dialog
 * opens at most once.
 */
package com.elrilix.whitelabel.controller.update

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.showUpdateDialog
import com.elrilix.whitelabel.extensions.toAndroidBundle
import com.elrilix.whitelabel.model.UpdateInformation
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.update.CheckUpdatesViewModel

import rx.functions.Action1
import rx.lang.kotlin.PublishSubject
import rx.lang.kotlin.onError
import rx.subscriptions.CompositeSubscription

abstract class CheckUpdatesController<VM : CheckUpdatesViewModel> : BaseController<VM> {

    constructor(viewModel: VM?, bundle: Bundle) : super(viewModel, bundle)

    constructor(bundle: Bundle) : this(null, bundle)

    /**
     * Builds the Android Bundle from the view model's own bundle, so the controller's arguments
     * come from what the view model carries.
     */
    constructor(viewModel: VM) : this(viewModel, viewModel.bundle.toAndroidBundle())

    override fun onBindView(view: View) {
        super.onBindView(view)


        // emit to end subscription
        val takeUntilEvent= PublishSubject<Any>().asObservable()

        val composite = CompositeSubscription()

        val subscriptionLifecycleObservable = PublishSubject<Any>()

        // release the collected subscriptions when the lifecycle-bound stream completes
        bindToLifecycle(subscriptionLifecycleObservable, this)
                .subscribe ( { },
                            { },
                            { composite.unsubscribe() } )


        // show the update dialog when an update is forced
        val updates = viewModel.updates.asObservable().takeUntil(takeUntilEvent)
        // The updates stream is bound to this controller's lifecycle, and errors on it pass to an
        // empty handler.
        val subscription = bindToLifecycle(updates, this)
                .onError { }
                .subscribe ( object: Action1<UpdateInformation> {
                    override fun call(updateInformation: UpdateInformation) {
                        // Non-forced updates are ignored here; only forceUpdate set to true opens
                        // the dialog.
                        if (updateInformation.forceUpdate){
                            showUpdateAvailableDialog(updateInformation.title, updateInformation.message)
                        }
                    }
                })

        // Added to the composite so the completion callback above unsubscribes it along with
        // anything else collected there.
        subscription.addToComposite(composite)

    }

    private fun showUpdateAvailableDialog(title: String?, message: String?) {
        // The flag lives in the companion, so it is shared across all instances. Once set here, it
        // blocks later dialogs for the life of the process, since nothing in this class clears it.
        if (!updateDialogShown) {
            updateDialogShown = true
            showUpdateDialog(this, title ?: "Attention", message ?: "A new version of this app is available for downloading in the "
                    + "Play Store. Please update to the " + "latest version to continue.", R.string.update_now) { openGooglePlayPage() }
        }
    }

    private fun openGooglePlayPage() {
        // The market scheme targets an installed store app. Without one, ActivityNotFoundException
        // falls through to the https listing, which a browser can open.
        try {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + "com.example.app")))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=" + "com.example.app")))
        }

    }

    companion object {

        var updateDialogShown = false
    }
}

/*
 * Backs the support screen. Two commands push dial and mailto intents onto the shared intents
 * stream, each with a label and a message for when no app can handle it. Logout stops syncing,
 * zeroes the open-issue count and asks the server to clear the device push token, then logs the
 * account out once that finishes.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Intent
import android.net.Uri
import android.util.Log
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.domain.base.OnUseCaseFinished
import com.elrilix.whitelabel.domain.gcm.ClearDeviceGCMTokenUseCase
import com.elrilix.whitelabel.extensions.observableFromBlock
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.LogOutReason
import com.elrilix.whitelabel.util.ViewCommand
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

class SupportViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject
    lateinit var config: Config

    @Inject
    lateinit var db: StorIOSQLite

    @Inject
    lateinit var service: NetworkService

    @Inject
    lateinit var syncManager: SyncManager

    @Inject
    lateinit var accountManager: AccountManager

    private val phoneNumber: String = "8005550100"
    private val emailAddress: String = "customerservice@support.example"

    /**
     * The config value set in init replaces this default.
     */
    override var title = "Support"

    val callCommand: ViewCommand<Unit> = ViewCommand {
        observableFromBlock { intents.onNext(IntentMessage(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")),
                "Call", "No app on this device can place a call to $phoneNumber.")) }
    }

    val sendEmailCommand: ViewCommand<Unit> = ViewCommand {
        observableFromBlock { intents.onNext(IntentMessage(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$emailAddress")),
                "Email", "No app on this device can send an email to $emailAddress.")) }
    }

    companion object {
        fun create() = SupportViewModel(bundle = JvmBundle())
    }

    init {
        // Injection must come first because the next line reads config, a lateinit property that
        // throws if it is read before it is set.
        DaggerService.appComponent.inject(this)

        title = config.supportDisplay
    }

    /**
     * Sync stops before anything else. The sync manager is reset as soon as run() returns, without
     * waiting for the token call, while the account logout waits for that call's callback.
     */
    fun onLogout() {
        syncManager.syncHelper.stop()
        clearNotificationToken()
        refreshSyncManager()
    }

    private fun refreshSyncManager() {
        syncManager.onLogout()
    }

    private fun clearNotificationToken() {
        Log.d("CCSFirebaseService", "clearNotificationToken")
        accountManager.notificationManager.openIssuesCount = 0
        ClearDeviceGCMTokenUseCase(accountManager.notificationManager, service).run(object : OnUseCaseFinished {
            override fun onFinished() {
                // The manual logout happens only here, so it depends on the use case calling
                // onFinished.
                accountManager.logOut(LogOutReason.MANUAL)
            }
        })
    }
}

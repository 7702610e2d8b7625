/*
 * Handles Firebase push messages and token refreshes for the signed-in account. Dependencies are
 * injected when the service is constructed. An incoming message is dropped unless the account
 * manager holds a token. Otherwise an "open-issue-count" data message sets the system badge and
 * the stored open-issues count to the same number. A refreshed token is stored and sent to the
 * server only when it differs from the one already stored.
 */
package com.elrilix.whitelabel.service

import android.util.Log
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.domain.gcm.SendDeviceGCMTokenUseCase
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.BadgeNotificationHelper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

class CCSFirebaseMessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var accountManager : AccountManager

    @Inject
    lateinit var db : StorIOSQLite

    @Inject
    lateinit var service : NetworkService

    companion object {
        const val TAG : String = "CCSFirebaseService"
    }

    /**
     * Injection runs in the constructor, so the lateinit fields are set before Firebase calls
     * either callback.
     */
    init {
        DaggerService.appComponent.inject(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.from)

        // With no account token, neither the badge nor the stored count is touched.
        if (accountManager.token == null) {
            return
        }

        remoteMessage.data?.isNotEmpty()!!

        Log.d(TAG, "Message data payload: " + remoteMessage.data)

        if (remoteMessage.data.containsKey("type")) {
            val type = remoteMessage.data["type"] as String
            when (type) {
                "open-issue-count" -> {

                    // The count must be a decimal integer string. For example, "7" becomes 7,
                    // while a missing or non-numeric value makes the cast or the parse throw.
                    val count = Integer.parseInt(remoteMessage.data["count"] as String)

                    BadgeNotificationHelper.getInstance(this).showSystemBadgeNotification(count)

                    // The same number goes to both the badge and the notification manager, so the
                    // two stay in step.
                    accountManager.notificationManager.openIssuesCount = count
                }
                else -> {}
            }
        }

        remoteMessage.notification?.let {
            Log.d(TAG, "Message Notification Body: " + it.body)
        }

    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")

        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // Instance ID token to your app server.
        if (accountManager.notificationManager.notificationToken != token) {
            // The new token is stored before the upload is started, and the use case is built with
            // that same notification manager.
            accountManager.notificationManager.notificationToken = token
            SendDeviceGCMTokenUseCase(accountManager.notificationManager, service).run()
        }
    }


}

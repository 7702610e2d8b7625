/*
 * Shows an open-issue count as a launcher badge. On Android O and later it posts a low-importance
 * notification on a badge-enabled channel, and on older versions it uses ShortcutBadger. One
 * lazily created instance is shared, and each getInstance call replaces its context with the
 * caller's. Every show first cancels what was shown before, so only the latest count stays
 * visible, and a count of zero or less only clears.
 */
package com.elrilix.whitelabel.util

import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.elrilix.whitelabel.MainActivity
import com.elrilix.whitelabel.R
import me.leolin.shortcutbadger.ShortcutBadger

class BadgeNotificationHelper private constructor(var context: Context) {

    companion object {
        private val CHANNEL_ID = "ccs_badge_channel_id"
        private var instance: BadgeNotificationHelper? = null
        private val TAG = "BadgeNotification"
        private val notificationID = 321

        /**
         * The channel is registered only when the first instance is built; later calls just swap
         * the stored context, which every other method uses for its system calls.
         */
        fun getInstance(context: Context): BadgeNotificationHelper {
            if (BadgeNotificationHelper.instance == null) {
                BadgeNotificationHelper.instance = BadgeNotificationHelper(context)
            }
            BadgeNotificationHelper.instance!!.context = context
            return BadgeNotificationHelper.instance!!
        }
    }

    init {
        // Notification channels exist only from API 26, and the badge depends on setShowBadge on
        // this channel; creating a channel whose ID already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            val name = context.getString(R.string.channel_name)
            val description = context.getString(R.string.channel_description)
            val importance = android.app.NotificationManager.IMPORTANCE_LOW
            val mChannel = NotificationChannel(CHANNEL_ID, name, importance)
            mChannel.description = description
            mChannel.setShowBadge(true)
            notificationManager.createNotificationChannel(mChannel)
            Log.d(TAG, "init notification channel")
        }
    }

    fun showSystemBadgeNotification(count: Int) {
        Log.d(TAG, "try to showSystemBadgeNotification: $count")

        // Cancelling before showing keeps a single badge notification; on O and later cancelAll
        // removes every notification this app posted, not only badge ones.
        this.cancelSystemNotification()

        if (count > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                createPendingIntentNotification(count)
            } else {

                this.showLibraryBadgeNotifications(count)
            }
        }
    }

    private fun createPendingIntentNotification(count: Int) {
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle("Open Issues")
                .setContentText("" +
                        if (count > 1) {
                            count.toString() + " open issues"
                        } else {
                            count.toString() + " open issue"
                        })
                .setSmallIcon(R.mipmap.ic_launcher_notification)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setContentIntent(getPendingIntent())
                .setNumber(count)
                .setAutoCancel(true)

        // The ID depends on the count, so a count of 3 gives 9954 and different counts post
        // separate notifications; the earlier cancelAll still leaves only one on screen.
        val id = count + 9951
        Log.d(TAG, "try to showSystemBadgeNotification: notification id:" + id)
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.notify(id, builder.build())
    }

    private fun getPendingIntent(): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP

        // With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is reused and its
        // extras refreshed on each call; MainActivity gets type "open-issue-count" when the
        // notification is tapped.
        intent.putExtra("type", "open-issue-count")

        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun showLibraryBadgeNotifications(count: Int) {
        // On launchers that ShortcutBadger cannot handle, the count is only logged and is not
        // shown.
        if (ShortcutBadger.isBadgeCounterSupported(context)) {
            Log.d(TAG, "ShortcutBadger supported: show notification: " + count)
            ShortcutBadger.applyCount(context, count)
        } else {
            Log.d(TAG, "ShortcutBadger not supported")
        }
    }

    private fun cancelLibraryBadgeNotifications() {
        Log.d(TAG, "try to cancelLibraryBadgeNotifications:")
        if (ShortcutBadger.isBadgeCounterSupported(context)) {
            Log.d(TAG, "ShortcutBadger supported: show notification: $0")
            ShortcutBadger.applyCount(context, 0)
        } else {
            Log.d(TAG, "ShortcutBadger not supported")
        }
    }

    fun cancelSystemNotification() {
        Log.d(TAG, "try to cancelSystemNotification:")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "notificationManager cancelAll:")

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager

            notificationManager.cancelAll()
        } else {

            this.cancelLibraryBadgeNotifications()
        }
    }
}

/*
 * Opens a link in an app other than this one: another package's handler if one exists, otherwise a
 * chooser with this app's own handlers hidden.
 */
package com.elrilix.whitelabel.util

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri

object BrowserUtil {
    /**
     * This app handles the same links, so it is left out; otherwise the link would come straight
     * back here.
     */
    fun openInBrowserIgnoreCurrentApp(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val handlers = context.packageManager.queryIntentActivities(intent, 0)
        val other = handlers.firstOrNull { it.activityInfo.packageName != context.packageName }
        val start = if (other != null) {
            // setPackage returns the same intent, now bound to that package, so no chooser
            // appears.
            intent.setPackage(other.activityInfo.packageName)
        } else {
            val own = handlers.map { ComponentName(it.activityInfo.packageName, it.activityInfo.name) }
            Intent.createChooser(intent, null).putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, own.toTypedArray())
        }
        try {
            // NEW_TASK lets a non-activity context, such as the application, start the activity.
            context.startActivity(start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
        }
    }
}

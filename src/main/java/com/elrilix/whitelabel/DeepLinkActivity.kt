package com.elrilix.whitelabel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.util.DeepLinkManager

/**
 * Receives a deep link and leaves it in DeepLinkManager; MainActivity opens it when it resumes.
 */
class DeepLinkActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DaggerService.appComponent.inject(this)

        // Without data nothing is stored, but MainActivity is still brought forward.
        intent?.dataString?.let {
            // Same preferences as AccountManager's DeepLinkManager, so MainActivity sees the link.
            val deepLinkManager = DeepLinkManager(PreferenceManager.getDefaultSharedPreferences(this))
            deepLinkManager.deepLink = it
            deepLinkManager.isActiveDeepLink = true
        }
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity, which gets this intent through
        // onNewIntent.
        startActivity(Intent(this, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        // Leaves no screen of its own behind.
        finish()
    }
}

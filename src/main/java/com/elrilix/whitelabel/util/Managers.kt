package com.elrilix.whitelabel.util

import android.content.SharedPreferences
import com.tozny.crypto.android.AesCbcWithIntegrity

enum class LogOutReason { FORCED, MANUAL }

/**
 * Push token state. The token is kept encrypted under the key that AccountManager.logOut keeps
 * across its clear, so the token survives a logout while the sent flag and count do not.
 */
class NotificationManager(private val sharedPrefs: SharedPreferences) {
    /**
     * Null until setKeys is called; until then the getter returns null.
     */
    private var keys: AesCbcWithIntegrity.SecretKeys? = null

    fun setKeys(keys: AesCbcWithIntegrity.SecretKeys) {
        this.keys = keys
    }

    var notificationToken: String?
        get() = sharedPrefs.getString(KEY_TOKEN, null)?.let {
            // Any decrypt failure, such as other keys or a corrupt value, reads as no token.
            try {
                AesCbcWithIntegrity.decryptString(AesCbcWithIntegrity.CipherTextIvMac(it), keys)
            } catch (e: Exception) {
                null
            }
        }
        set(value) {
            val editor = sharedPrefs.edit()
            // Null removes the stored value. apply writes in the background, while reads see the
            // change at once.
            if (value == null) editor.remove(KEY_TOKEN)
            else editor.putString(KEY_TOKEN, AesCbcWithIntegrity.encrypt(value, keys).toString())
            editor.apply()
        }

    var notificationTokenSend: Boolean
        get() = sharedPrefs.getBoolean(KEY_TOKEN_SEND, false)
        set(value) = sharedPrefs.edit().putBoolean(KEY_TOKEN_SEND, value).apply()

    var openIssuesCount: Int
        get() = sharedPrefs.getInt(KEY_OPEN_ISSUES, 0)
        set(value) = sharedPrefs.edit().putInt(KEY_OPEN_ISSUES, value).apply()

    companion object {
        // These are the stored key names; changing one loses the values already saved under it.
        const val KEY_TOKEN = "AccountManager.firebaseMessagingToken"
        const val KEY_TOKEN_SEND = "NotificationManager.tokenSend"
        const val KEY_OPEN_ISSUES = "NotificationManager.openIssuesCount"
    }
}

/**
 * Per-user flags; they live in the session preferences, so a logout clears them.
 */
class UserFlagManager(sharedPrefs: SharedPreferences)

/**
 * A deep link waiting to be opened by MainActivity; DeepLinkActivity stores it.
 */
class DeepLinkManager(private val sharedPrefs: SharedPreferences) {
    var isActiveDeepLink: Boolean
        get() = sharedPrefs.getBoolean(KEY_ACTIVE, false)
        set(value) = sharedPrefs.edit().putBoolean(KEY_ACTIVE, value).apply()

    var deepLink: String?
        get() = sharedPrefs.getString(KEY_LINK, null)
        set(value) = sharedPrefs.edit().putString(KEY_LINK, value).apply()

    companion object {
        const val KEY_ACTIVE = "DeepLinkManager.isActive"
        const val KEY_LINK = "DeepLinkManager.deepLink"
    }
}

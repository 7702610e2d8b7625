/*
 * Keeps the signed-in user and access token in SharedPreferences, with the token AES-encrypted
 * under a key string stored in the same preferences. The init block makes sure a usable key string
 * exists before the token accessors need it, and passes the parsed key to the notification
 * manager. logOut wipes the preferences and database tables but keeps the encryption key and
 * messaging token, then tells logoutListener subscribers why.
 */
package com.elrilix.whitelabel.util

import android.content.SharedPreferences
import com.elrilix.whitelabel.db.DbOpenHelper
import com.elrilix.whitelabel.extensions.json
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.model.User
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.tozny.crypto.android.AesCbcWithIntegrity
import rx.lang.kotlin.PublishSubject

class AccountManager(val sharedPrefs: SharedPreferences, val dbOpenHelper: DbOpenHelper, val db: StorIOSQLite) {

    companion object {
        private const val KEY_TOKEN = "AccountManager.token"
        private const val KEY_USER = "AccountManager.user"
        private const val KEY_KEYS = "AccountManager.keys"
    }

    val notificationManager = NotificationManager(sharedPrefs)
    val userFlagManager = UserFlagManager(sharedPrefs)
    val deepLinkManager = DeepLinkManager(sharedPrefs)
    val logoutListener = PublishSubject<LogOutReason>()

    private val keys: AesCbcWithIntegrity.SecretKeys

    init {
        // A stored key string with exactly two colon-separated parts is kept; any other shape is
        // replaced by a newly generated key, and a token encrypted under the old value then reads
        // as null.
        val keyStr = sharedPrefs.getString(KEY_KEYS, null)
        if (keyStr != null) {
            val parts = keyStr.split(":".toRegex())
            if (parts.size != 2) {
                val newKey = AesCbcWithIntegrity.keyString(AesCbcWithIntegrity.generateKey())
                sharedPrefs.edit().putString(KEY_KEYS, newKey).apply()
            }
        } else {
            val newKey = AesCbcWithIntegrity.keyString(AesCbcWithIntegrity.generateKey())
            sharedPrefs.edit().putString(KEY_KEYS, newKey).apply()
        }
        keys = AesCbcWithIntegrity.keys(sharedPrefs.getString(KEY_KEYS, null))
        notificationManager.setKeys(keys)
    }

    /**
     * True only when both the user JSON and a decryptable token are present, so logOut does
     * nothing if either is missing.
     */
    val hasUser: Boolean
        get() = user != null && token != null

    var user: User?
        get() = sharedPrefs.json(KEY_USER, User::class.java)
        set(value) {
            sharedPrefs.edit().putJson(KEY_USER, value).apply()
        }

    var token: String?
        get() {
            val encrypted = sharedPrefs.getString(KEY_TOKEN, null)
            if (encrypted != null) {
                try {
                    // Any decryption failure, such as a wrong key or corrupted text, is swallowed,
                    // so an unreadable token reads the same as no token.
                    return AesCbcWithIntegrity.decryptString(AesCbcWithIntegrity.CipherTextIvMac(encrypted), keys)
                } catch (e: Exception) {}
            }
            return null
        }
        set(value) {
            try {
                if (value != null) {
                    sharedPrefs.edit().putString(KEY_TOKEN, AesCbcWithIntegrity.encrypt(value, keys).toString()).apply()
                } else {
                    sharedPrefs.edit().remove(KEY_TOKEN).apply()
                }
            } catch (e: Exception) {}
        }

    fun logOut(reason: LogOutReason) {
        if (hasUser) {
            user = null
            token = null
            val keyStr = sharedPrefs.getString(KEY_KEYS, "")
            val regToken = sharedPrefs.getString("AccountManager.firebaseMessagingToken", "")
            // clear() erases every key, so the encryption key and messaging token read above are
            // written back afterwards; the edits apply in order, leaving only those two entries.
            sharedPrefs.edit().clear().apply()
            sharedPrefs.edit().putString(KEY_KEYS, keyStr).apply()
            sharedPrefs.edit().putString("AccountManager.firebaseMessagingToken", regToken).apply()
            dbOpenHelper.resetAllTables(db)
            logoutListener.onNext(reason)
        }
    }

}

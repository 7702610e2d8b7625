/*
 * Backs the login screen: username and password are held as observable text, and loginCommand
 * checks them, sends them through syncManager.login and turns any failure into a readable message.
 * Gson and context, injected in init, serve errorMessage, which parses an HTTP error body and
 * hands the JSON tree to firstText.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Context
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.ViewCommand
import com.elrilix.whitelabel.viewmodel.update.CheckUpdatesViewModel
import com.google.gson.Gson
import com.google.gson.JsonElement
import retrofit2.HttpException
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.IOException
import javax.inject.Inject

class LoginViewModel(bundle: JvmBundle) : CheckUpdatesViewModel(bundle) {

    @Inject lateinit var gson: Gson
    @Inject lateinit var context: Context
    @Inject lateinit var accountManager: AccountManager

    override val title: String
        get() = context.getString(R.string.login_title)

    val username = Variable("")
    val password = Variable("")

    /**
     * Fails with a message the user can read: empty fields fail before any request, and a refusal
     * from the server carries the server's own text.
     */
    val loginCommand: ViewCommand<User> = ViewCommand {
        // A username of only spaces counts as empty, but a password of one space does not; the
        // username is trimmed when sent, so " bob " goes out as "bob".
        if (username.value.isBlank() || password.value.isEmpty())
            Observable.error(Exception(context.getString(R.string.login_empty_fields)))
        else
            syncManager.login(username.value.trim(), password.value)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext { e -> Observable.error(Exception(errorMessage(e))) }
    }

    /**
     * Property initializers above run before this block, so they must not read the injected
     * fields; the title getter and the command body read them later.
     */
    init {
        DaggerService.appComponent.inject(this)
    }

    /**
     * Failures that are neither HTTP nor I/O errors, and error bodies that cannot be parsed or
     * hold no text, all fall back to login_failed.
     */
    private fun errorMessage(e: Throwable): String = when (e) {
        is HttpException -> e.response()?.errorBody()?.string()
                ?.let { body -> try { firstText(gson.fromJson(body, JsonElement::class.java)) } catch (ex: Exception) { null } }
                ?: context.getString(R.string.login_failed)
        is IOException -> context.getString(R.string.login_no_connection)
        else -> context.getString(R.string.login_failed)
    }

    // The server wraps its message in an object or list whose key varies, so the first text found
    // is the message.
    private fun firstText(json: JsonElement?): String? = when {
        json == null -> null
        json.isJsonPrimitive -> json.asString
        json.isJsonArray -> json.asJsonArray.asSequence().mapNotNull { firstText(it) }.firstOrNull()
        json.isJsonObject -> json.asJsonObject.entrySet().asSequence().mapNotNull { firstText(it.value) }.firstOrNull()
        else -> null
    }

    companion object {
        fun create() = LoginViewModel(JvmBundle())
    }
}

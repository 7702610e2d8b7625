package com.elrilix.whitelabel.viewmodel

import android.content.Context
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbOpenHelper
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.viewmodel.update.CheckUpdatesViewModel
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import javax.inject.Inject

/**
 * Start screen that fetches data after a login. It relies on dbMetadata and syncManager from
 * CheckUpdatesViewModel.
 */
class LoadingViewModel(bundle: JvmBundle) : CheckUpdatesViewModel(bundle) {

    @Inject lateinit var context: Context
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var dbHelper: DbOpenHelper
    @Inject lateinit var config: Config
    @Inject lateinit var accountManager: AccountManager

    override val title: String
        get() = config.appName

    /**
     * Right after a login the database is empty, so that load gets its own message.
     */
    val message: String
        get() = if (bundle.boolean(KEY_INITIAL_LOGIN) == true) config.initialLoginLoadingMessageDisplay
                else config.loginLoadingMessageDisplay

    init {
        DaggerService.appComponent.inject(this)
        // Every start of a signed-in session passes here, so field changes are stamped with its user.
        dbMetadata.userId = accountManager.user?.id ?: -1L
    }

    /**
     * Emits once the data is fetched. A failed fetch still emits, so without a connection the user
     * works on the data already stored.
     */
    fun load(): Observable<Unit> = syncManager.fetchAll()
            .last()
            .onErrorReturn { Unit }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    companion object {
        val KEY_INITIAL_LOGIN = "LoadingViewModel.initialLogin"

        fun create(initialLogin: Boolean = false) = LoadingViewModel(JvmBundle().put(KEY_INITIAL_LOGIN, initialLogin))
    }
}

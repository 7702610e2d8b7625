package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.domain.gcm.SendDeviceGCMTokenUseCase
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.LogOutReason
import com.elrilix.whitelabel.util.Variable
import rx.Observable
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * State of the host activity: session, logout events and whether anything waits to be synched.
 */
class MainActivityViewModel {
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var dbMetadata: DbMetadataHelper

    /**
     * Starts true, so nothing shows as pending until the graph first emits.
     */
    val allDataIsSynched = Variable(true)
    val logoutListener: Observable<LogOutReason>
    private val subscriptions = CompositeSubscription()

    init {
        DaggerService.appComponent.inject(this)
        // This must stay after inject, because accountManager is unset before it.
        logoutListener = accountManager.logoutListener.asObservable()
        // Synched means no unsynced root is left in the sync helper's graph.
        subscriptions.add(syncManager.syncHelper.getRootSyncGraph()
                .subscribe({ allDataIsSynched.value = it.isEmpty() }, { }))
    }

    val isUserLoggedIn: Boolean
        get() = accountManager.hasUser

    /**
     * A signed-in user's device token is sent (once; the use case skips a sent one) and anything
     * created offline is posted.
     */
    fun onResume() {
        if (!isUserLoggedIn) return
        SendDeviceGCMTokenUseCase(accountManager.notificationManager, syncManager.networkService).run()
        // A failed sync is dropped and the next onResume starts another one. Each call adds a
        // subscription that only onDestroy releases.
        subscriptions.add(syncManager.sync().subscribeOn(Schedulers.io()).subscribe({ }, { }))
    }

    fun onDestroy() {
        // Once unsubscribed, the composite also unsubscribes anything added later, so nothing can
        // be restarted after this.
        subscriptions.unsubscribe()
    }
}

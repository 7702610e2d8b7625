/*
 * A started, unbound service that runs SyncManager.sync() on the io scheduler for each start
 * command and stops itself when that stream completes or fails. The SyncManager is injected in
 * onCreate, which Android calls before the first onStartCommand. onDestroy unsubscribes the last
 * stored run.
 */
package com.elrilix.whitelabel.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.syncmanager.SyncManager
import rx.Subscription
import rx.schedulers.Schedulers
import javax.inject.Inject

/**
 * The sync that runs as soon as the app is stopped, before the periodic job's first turn.
 */
class PeriodicBackgroundCheckService : Service() {

    @Inject
    lateinit var syncManager: SyncManager

    private var subscription: Subscription? = null

    override fun onCreate() {
        super.onCreate()
        DaggerService.appComponent.inject(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // stopSelf(startId) does nothing while a newer start is pending, so the service lives
        // until the latest run ends.
        subscription = syncManager.sync().subscribeOn(Schedulers.io()).subscribe({ }, { stopSelf(startId) }, { stopSelf(startId) })
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}

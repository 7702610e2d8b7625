package com.elrilix.whitelabel

import android.app.Application
import com.elrilix.whitelabel.dagger.AppComponent
import com.elrilix.whitelabel.dagger.AppModule
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.service.BackgroundSynchJob
import com.elrilix.whitelabel.syncmanager.SyncManager
import javax.inject.Inject

/**
 * Builds the dependency graph at start and holds the switch for background sync.
 */
class App : Application() {

    @Inject lateinit var syncManager: SyncManager

    override fun onCreate() {
        super.onCreate()
        // Registered before anything else runs, since every view model and service injects from it.
        DaggerService.registerComponent(DaggerService.DAGGER_APP_SERVICE, AppComponent::class.java, AppModule(this))
        // Needs the component registered above; syncManager is set from here on.
        DaggerService.appComponent.inject(this)
    }

    /**
     * Background sync runs only while no MainActivity is started; MainActivity switches it.
     */
    fun startBackgroundSync() {
        BackgroundSynchJob.schedule(this)
    }

    fun stopBackgroundSync() {
        BackgroundSynchJob.cancel(this)
    }
}

/*
 * A view model titled with Config's open-issues constant. Its database, metadata helper, share
 * manager, location service, preferences, sync manager and sync helper are set by the app
 * component during construction.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.SharedPreferences
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.LocationService
import com.elrilix.whitelabel.util.ShareManager
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

/**
 * Named by the Dagger component only; no screen shows it yet.
 */
class AssignedIssueViewModel(bundle: JvmBundle) : ViewModel(bundle) {
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var dbMetadata: DbMetadataHelper
    @Inject lateinit var shareManager: ShareManager
    @Inject lateinit var locationService: LocationService
    @Inject lateinit var sharedPrefs: SharedPreferences
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var syncHelper: SyncHelper

    /**
     * This is a constant on the Config class rather than on an injected instance, so the getter
     * needs no injected field and works at any time.
     */
    override val title: String
        get() = Config.OPEN_ISSUES_DISPLAY

    init {
        DaggerService.appComponent.inject(this)
    }
}

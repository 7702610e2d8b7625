/*
 * A view model titled by the injected Config's batch finalize text. Its context, database, sync
 * manager and helper, share and account managers, network service and config are set by the app
 * component during construction.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Context
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.ShareManager
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

/**
 * Named by the Dagger component only; no screen shows it yet.
 */
class BatchFinalizeListViewModel(bundle: JvmBundle) : ViewModel(bundle) {
    @Inject lateinit var context: Context
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var shareManager: ShareManager
    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var service: NetworkService
    @Inject lateinit var config: Config
    @Inject lateinit var syncHelper: SyncHelper

    /**
     * Reads the lateinit config, so a read before the init block has injected it throws
     * UninitializedPropertyAccessException.
     */
    override val title: String
        get() = config.batchReportingFinalizeDisplay

    init {
        DaggerService.appComponent.inject(this)
    }
}

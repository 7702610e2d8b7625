/*
 * A view model with a fixed "Assign To" title whose database, content resolver and sync manager
 * are set by the app component while it is built.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.ContentResolver
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

/**
 * Named by the Dagger component only; no screen shows it yet.
 */
class AssignToViewModel(bundle: JvmBundle) : ViewModel(bundle) {
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var contentResolver: ContentResolver
    @Inject lateinit var syncManager: SyncManager

    override val title: String
        get() = "Assign To"

    /**
     * Injection runs here, so the injected fields are unset until init has run this line.
     */
    init {
        DaggerService.appComponent.inject(this)
    }
}

package com.elrilix.whitelabel.viewmodel.offline_sync

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.ViewCommand
import com.elrilix.whitelabel.viewmodel.ViewModel
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import javax.inject.Inject

/**
 * The items that still hold changes the server has not got, and a sync started by hand.
 */
class OfflineSyncViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var config: Config

    override val title = "Offline Sync"

    /**
     * One entry per unsynced root; a root leaves the list once it is posted.
     */
    val unsynced: Observable<List<Synchronization>>
        get() = syncManager.syncHelper.getRootSyncGraph()

    // A root that fails to post stays in the list, so a finished run is not proof of success.
    val syncCommand = ViewCommand {
        syncManager.sync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    init {
        // Property initializers run before this block, so none of them may read an injected field
        // at construction. The getter and the command body read syncManager only when they are
        // called.
        DaggerService.appComponent.inject(this)
    }

    /**
     * Known types show the configured singular label and any other type shows as it is. For
     * example, "Observation" with objectId 12 gives config.observationsSingle + " #12".
     */
    fun rowText(sync: Synchronization): String = when (sync.type) {
        "Report" -> config.mobileFormsSingle
        "Observation" -> config.observationsSingle
        "ToolboxTalk" -> config.toolboxTalksSingle
        "Lesson" -> config.lessonsLearnedSingle
        else -> sync.type
    } + " #" + sync.objectId

    companion object {
        /**
         * Starts from an empty bundle.
         */
        fun create() = OfflineSyncViewModel(JvmBundle())
    }
}

/*
 * Streams a project's file records from the database into the parent's filterable list, while
 * subclasses supply the record class, the query, item titles and the download command. The init
 * block injects the dependencies before anything reads config. A subclass calls one initQueries
 * overload once to wire the query stream, sorted or not, and folder selection into the parent's
 * filtering. Both subscriptions end when the instance is destroyed, and the selected folder
 * persists through saveState and restoreState.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Context
import android.net.Uri

import com.elrilix.whitelabel.dagger.AppComponent
import com.elrilix.whitelabel.dagger.ComponentReflectionInjector
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.Command
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.queries.Query

import java.util.Comparator

import javax.inject.Inject

abstract class FileListViewModel<DataType>(bundle: JvmBundle) : FilterableListViewModel<DataType>(bundle) {
    @Inject lateinit var config: Config
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var context: Context
    @Inject lateinit var syncManager: SyncManager

    override var title: String = "File Cabinet"

    /**
     * The bundle must carry this id; if it is absent, the !! throws during construction.
     */
    val externalProjectId = bundle.long(KEY_EXTERNAL_PROJECT_ID)!!
    var selectedFileId: Long? = null

    open val hasFolders = false
    val folders = Variable<List<FolderNameId>>(listOf())
    val selectedFolder = Variable<Long?>(null)

    init {
        // Must run before config is read on the next line, because lateinit fields throw until
        // they are injected; the injected value then replaces the default title.
        ComponentReflectionInjector(AppComponent::class.java, DaggerService.appComponent).inject(this)
        title = config.fileCabinetDisplay
    }

    abstract fun titleForModel(model: DataType): String
    abstract val dataTypeClass: Class<DataType>
    abstract val allObjectsQuery: Query
    abstract val downloadCommand: Command<Unit, Uri>
    abstract val hasCachedFile: Boolean


    fun initQueries() {
        db.getListAsObservable(dataTypeClass, allObjectsQuery)
                .takeUntil(instanceDestroyedSubject)
                .bindTo(unfilteredListData)
        // Each folder change pushes null to additionalFilterUpdated so the parent is told its
        // extra filter changed; the null is only a signal.
        selectedFolder.asObservable().takeUntil(instanceDestroyedSubject)
                .subscribe { additionalFilterUpdated.onNext(null) }
    }

    override fun saveState(): JvmBundle {
        return super.saveState().put(KEY_SELECTED_FOLDER, selectedFolder.value)
    }

    override fun restoreState(bundle: JvmBundle) {
        super.restoreState(bundle)
        selectedFolder.value = bundle.long(KEY_SELECTED_FOLDER)
    }

    fun hasInternetConnection(): Boolean {
        // Requires the sync manager to have published a connection state, or the !! throws.
        return syncManager.connected.value!!
    }

    fun initQueries(comparator: Comparator<DataType>) {
        db.getListAsObservable(dataTypeClass, allObjectsQuery)
                .takeUntil(instanceDestroyedSubject)
                .map { list -> list.sortedWith(comparator).toMutableList() }
                .bindTo(unfilteredListData)
        selectedFolder.asObservable().takeUntil(instanceDestroyedSubject)
                .subscribe { additionalFilterUpdated.onNext(null) }
    }

    companion object {
        val KEY_EXTERNAL_PROJECT_ID = "FileListViewModel.projectId"
        val KEY_SELECTED_FOLDER = "FileListViewModel.selectedFolder"
    }
}

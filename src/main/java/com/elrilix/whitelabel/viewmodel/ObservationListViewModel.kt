/*
 * Lists the observations of one project, newest first, filtered by category name. The project id
 * comes from the bundle, and each list the database query delivers is sorted and replaces
 * unfilteredListData, which the base class combines with searchText.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

/**
 * The project's observations, newest first, searched by category.
 */
class ObservationListViewModel(bundle: JvmBundle) : SearchableListViewModel<Observation>("Observations", bundle) {
    /**
     * Case-insensitive substring test: "elec" matches a category named "Electrical".
     */
    override val searchFilter: (Observation, String) -> Boolean = { observation, query -> observation.category.name.contains(query, ignoreCase = true) }

    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var config: Config

    init {
        DaggerService.appComponent.inject(this)
        // The bundle must hold a project id, as create guarantees; without one the !! throws here.
        db.getListAsObservable(Observation::class.java, ObservationTable.projectQuery(bundle.long(KEY_EXTERNAL_PROJECT_ID)!!))
                .takeUntil(instanceDestroyedSubject)
                .subscribe { list -> unfilteredListData.value = list.sortedByDescending { it.createdAt } }
        // Replaces the "Observations" title given to the base class; set only after injection
        // because config is lateinit.
        title = config.observationsDisplay
        searchPlaceholder = config.observationsSearchDisplay
    }

    override fun dataToString(data: Observation) = data.category.name

    companion object {
        val KEY_EXTERNAL_PROJECT_ID = "ObservationListViewModel.projectId"

        fun create(externalProjectId: Long) = ObservationListViewModel(JvmBundle().put(KEY_EXTERNAL_PROJECT_ID, externalProjectId))
    }
}

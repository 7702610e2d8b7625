/*
 * Shows the projects stored locally, searchable by name. The lists from the database query are
 * bound into unfilteredListData until the instance is destroyed, while each activation asks
 * syncManager to fetch projects; new rows reach the screen through that query, not through the
 * fetch.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

/**
 * The user's projects as stored; each activation fetches them again and the database query
 * delivers the changes.
 */
class ProjectListViewModel(bundle: JvmBundle) : SearchableListViewModel<Project>("Projects", bundle) {

    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var config: Config

    /**
     * Case-insensitive substring test on the name: "north" matches "North Yard".
     */
    override val searchFilter: (Project, String) -> Boolean = { project, search -> project.name.contains(search, true) }

    init {
        DaggerService.appComponent.inject(this)
        db.getListAsObservable(Project::class.java, ProjectTable.listQuery())
                .takeUntil(instanceDestroyedSubject)
                .bindTo(unfilteredListData)
        // Overrides the "Projects" title given to the base class, once config has been injected.
        title = config.projectsDisplay
        searchPlaceholder = config.projectsSearchDisplay
    }

    override fun dataToString(data: Project) = data.name

    override fun onActivated() {
        super.onActivated()
        // Nothing from the fetch is read here; the screen updates only when the stored projects
        // change.
        syncManager.fetchProjects()
    }

    companion object {
        fun create() = ProjectListViewModel(JvmBundle())
    }
}

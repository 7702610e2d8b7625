/*
 * Shows the categories of one project and creates a new observation for the chosen one.
 * Construction loads the project by the id in the bundle, then subscribes to the project's
 * categories, so each database change replaces the list until the instance is destroyed. The
 * titles come from the injected config. startObservation stores an observation stamped with the
 * current time, the account manager's user id, a new date and a unique client key, and returns its
 * local id.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.CategoryTable
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.uniqueClientKey
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

/**
 * The categories a new observation in the project can be made of.
 */
class CategoryListViewModel(bundle: JvmBundle) : SearchableListViewModel<Category>("Categories", bundle) {
    override val searchFilter: (Category, String) -> Boolean = { category, query -> category.name.contains(query, ignoreCase = true) }

    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var dbMetadata: DbMetadataHelper
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var config: Config

    val project: Project

    init {
        DaggerService.appComponent.inject(this)
        // Throws if the bundle has no id or no project matches it; create stores the project's
        // server id under this key.
        project = db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(bundle.long(KEY_EXTERNAL_PROJECT_ID)!!))!!
        db.getListAsObservable(Category::class.java, CategoryTable.projectQuery(project.id!!))
                .takeUntil(instanceDestroyedSubject)
                .subscribe { unfilteredListData.value = it }
        title = config.categoriesDisplay
        searchPlaceholder = config.categoriesSearchDisplay
    }

    override fun dataToString(data: Category) = data.name

    /**
     * Stores a new observation of the category and returns its local id.
     */
    fun startObservation(category: Category): Long {
        // The user id is null when the account manager has no user; project.id!! already passed in
        // init.
        val observation = Observation(null, null, System.currentTimeMillis(), syncManager.accountManager.user?.id, ISO8601Date(),
                project.id!!, category, uniqueClientKey())
        dbMetadata.putBlocking(observation)
        // Throws if putBlocking left the local id unset.
        return observation._id!!
    }

    companion object {
        val KEY_EXTERNAL_PROJECT_ID = "CategoryListViewModel.projectId"

        fun create(project: Project) = CategoryListViewModel(JvmBundle().put(KEY_EXTERNAL_PROJECT_ID, project.id))
    }
}

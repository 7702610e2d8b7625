/*
 * Lists a project's active forms sorted by FormNameComparator, searchable by name. Construction
 * subscribes to the project's forms, so each database change refreshes the list until the instance
 * is destroyed. The titles come from the injected config. Each activation asks the sync manager to
 * fetch forms and reports.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.FormTable
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

/**
 * The project's active forms by name; choosing one starts a new report.
 */
class FormListViewModel(bundle: JvmBundle) : SearchableListViewModel<Form>("Forms", bundle) {
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var dbMetadata: DbMetadataHelper
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var config: Config

    override val searchFilter: (Form, String) -> Boolean = { form, search -> form.name.contains(search, true) }

    /**
     * Property initializers and init blocks run in source order, so this is read before init; it
     * throws if the bundle has no id.
     */
    val externalProjectId = bundle.long(KEY_EXTERNAL_PROJECT_ID)!!

    init {
        DaggerService.appComponent.inject(this)
        db.getListAsObservable(Form::class.java, FormTable.projectQuery(externalProjectId))
                .takeUntil(instanceDestroyedSubject)
                .map { forms -> forms.filter { it.isActive }.sortedWith(FormNameComparator()) }
                .subscribe { unfilteredListData.value = it }
        title = config.mobileFormsDisplay
        searchPlaceholder = config.mobileFormsSearchDisplay
    }

    override fun dataToString(data: Form) = data.name

    override fun onActivated() {
        super.onActivated()
        syncManager.fetchFormsAndReports()
    }

    companion object {
        const val KEY_EXTERNAL_PROJECT_ID = "FormListViewModel.externalProjectId"

        /**
         * project.id!! throws for a project without a server id.
         */
        fun create(project: Project) = create(project.id!!)

        fun create(externalProjectId: Long) = FormListViewModel(JvmBundle().put(KEY_EXTERNAL_PROJECT_ID, externalProjectId))
    }
}

/*
 * Backs a single project's screen: it loads the project named in the bundle and builds the list of
 * section rows to show. Dagger injects the config and database at the start of init, and both must
 * be in place before the project is read. Rows start from every ProjectItemViewModel value in
 * declaration order, and each section whose config flag is off is removed. Each row label is the
 * configured display name in upper case.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

class ProjectViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    /**
     * Reads the project that init loads, so the title cannot change after construction.
     */
    override val title: String
        get() = project.name

    /**
     * The when covers all six enum values without an else, so adding a value forces a new branch
     * here.
     */
    fun title(item: ProjectItemViewModel) : String
        = when (item) {
            ProjectItemViewModel.INSPECTIONS -> config.observationsDisplay.toUpperCase()
            ProjectItemViewModel.MOBILE_FORMS -> config.mobileFormsDisplay.toUpperCase()
            ProjectItemViewModel.TOOLBOX_TALKS -> config.toolboxTalksDisplay.toUpperCase()
            ProjectItemViewModel.PROCEDURES -> config.proceduresDisplay.toUpperCase()
            ProjectItemViewModel.PROCESS_FLOWS -> config.processFlowsDisplay.toUpperCase()
            ProjectItemViewModel.FILE_CABINET -> config.fileCabinetDisplay.toUpperCase()
        }

    @Inject
    lateinit var config: Config
    @Inject
    lateinit var db: StorIOSQLite

    /**
     * Starts at -1, which is not the index of any row.
     */
    val expandedPosition = Variable(-1)
    val project: Project
    val rowItems : List<ProjectItemViewModel>

    init {
        // Must come first: reading config or db before injection throws because they are lateinit.
        DaggerService.appComponent.inject(this)
        // Throws if the bundle was built without this key.
        val projectId = bundle.long(KEY_EXTERNAL_PROJECT_ID)!!
        // Throws if no project matches the id.
        project = db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(projectId))!!

        // MOBILE_FORMS has no flag and is always kept. For example, with observations and file
        // cabinet both disabled, six values shrink to four, still in declaration order.
        rowItems = ProjectItemViewModel.values().toList().let {
            if (!config.hasObservations)
                it.minus(ProjectItemViewModel.INSPECTIONS)
            else
                it
        }.let {
            if (!config.hasToolboxTalks)
                it.minus(ProjectItemViewModel.TOOLBOX_TALKS)
            else
                it
        }.let {
            if (!config.hasProcedures)
                it.minus(ProjectItemViewModel.PROCEDURES)
            else
                it
        }.let {
            if (!config.hasProcessFlows)
                it.minus(ProjectItemViewModel.PROCESS_FLOWS)
            else
                it
        }.let {
            if (!config.hasFileCabinet)
                it.minus(ProjectItemViewModel.FILE_CABINET)
            else
                it
        }
    }

    companion object {
        val KEY_EXTERNAL_PROJECT_ID = "ProjectViewModel.projectId"

        /**
         * Passes project.id as the value that init later looks up through the external-id query.
         */
        fun create(project: Project) = ProjectViewModel(JvmBundle().put(KEY_EXTERNAL_PROJECT_ID, project.id))
    }

}

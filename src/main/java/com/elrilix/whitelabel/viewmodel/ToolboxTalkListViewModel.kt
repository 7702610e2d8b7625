/*
 * Backs the searchable list of one project's toolbox talks. init reads the project once, by the
 * external id in the bundle. It then subscribes to a live query of that project's talks, and each
 * emission rebuilds the list: one query fetches the topics of all the talks, the talks are sorted
 * by creation time and each is paired with its topic. The title and search placeholder are taken
 * from Config. Each activation asks the sync manager to fetch topics and talks, and whatever that
 * stores reaches the list through the live query.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.db.ToolboxTopicTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

/**
 * The project's talks, newest first, each with its topic; talks whose topic is unknown are left out.
 */
class ToolboxTalkListViewModel(bundle: JvmBundle) : SearchableListViewModel<ToolboxTopicTalkPair>("Toolbox Talks", bundle) {
    /**
     * Case-insensitive substring match on the topic name, so the query "ladder" keeps a row whose
     * topic is "Ladder Safety".
     */
    override val searchFilter: (ToolboxTopicTalkPair, String) -> Boolean = { pair, query -> pair.topic.name.contains(query, ignoreCase = true) }

    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var config: Config
    @Inject lateinit var syncHelper: SyncHelper

    val project: Project

    init {
        DaggerService.appComponent.inject(this)
        // Injection has to come first because db is read here. A bundle without the project id, or
        // an id that matches no stored project, throws through the !! operators.
        project = db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(bundle.long(KEY_EXTERNAL_PROJECT_ID)!!))!!
        // The project's local id must be set. takeUntil ends the subscription when the instance is
        // destroyed.
        db.getListAsObservable(ToolboxTalk::class.java, ToolboxTalkTable.projectQuery(project.id!!))
                .takeUntil(instanceDestroyedSubject)
                .subscribe { talks ->
                    val topics = db.getListBlocking(ToolboxTopic::class.java,
                            ToolboxTopicTable.idsOrExternalIdsQuery(listOf(), talks.map { it.externalTopicId }.distinct()))
                            .associateBy { it.id }
                    // Topics are keyed by their id, and a talk's externalTopicId is looked up in
                    // that map. For example, creation times 30, 10 and 20 give rows in the order
                    // 30, 20, 10.
                    unfilteredListData.value = talks.sortedByDescending { it.createdAt }
                            .mapNotNull { talk -> topics[talk.externalTopicId]?.let { ToolboxTopicTalkPair(it, talk) } }
                }
        title = config.toolboxTalksDisplay
        searchPlaceholder = config.toolboxTalksSearchDisplay
    }

    override fun dataToString(data: ToolboxTopicTalkPair) = data.topic.name

    override fun onActivated() {
        super.onActivated()
        // Runs on every activation. New rows arrive through the live query set up in init, not
        // through a return value.
        syncManager.fetchToolboxTopicsAndTalks()
    }

    companion object {
        /**
         * The bundle key that create() writes and init reads.
         */
        val KEY_EXTERNAL_PROJECT_ID = "ToolboxTalkListViewModel.projectId"

        fun create(externalProjectId: Long) = ToolboxTalkListViewModel(JvmBundle().put(KEY_EXTERNAL_PROJECT_ID, externalProjectId))
    }
}

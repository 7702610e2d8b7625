/*
 * Lists the toolbox topics linked to one project, searchable by name. Construction injects
 * dependencies and loads the project named in the bundle. It then subscribes to that project's
 * active topics, re-sorts each emitted list by name and stores it as the unfiltered list until the
 * instance is destroyed. Activation asks the sync manager to fetch topics and talks.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.db.ToolboxTopicTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.ToolboxTopic
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite

import javax.inject.Inject

class ToolboxTopicListViewModel(bundle: JvmBundle) : SearchableListViewModel<ToolboxTopic>("Topics", bundle) {
  /**
   * Case-insensitive substring match: the query "fall" keeps a topic named "Fall Protection".
   */
  override val searchFilter: (ToolboxTopic, String) -> Boolean =
      { topic, query -> topic.name.contains(query, ignoreCase = true) }

  override var searchPlaceholder = "Search Topics"

  val project: Project

  @Inject lateinit var db: StorIOSQLite
  @Inject lateinit var dbMetadata: DbMetadataHelper
  @Inject lateinit var syncManager: SyncManager
  @Inject lateinit var accountManager: AccountManager
  @Inject lateinit var config: Config

  init {
    // Injection has to run first, since the db and config fields are read below.
    DaggerService.appComponent.inject(this)
    // Throws if the bundle lacks the id; create stores the project's id under this key.
    val projectId = bundle.long(KEY_EXTERNAL_PROJECT_ID)!!

    // Throws if no project matches the id.
    project = db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(projectId))!!

    val toolboxTopicIds = project.toolboxTopicIds
    // With no topic ids, no subscription is made, so the list is never set here.
    if (toolboxTopicIds != null) {
      db.getListAsObservable(ToolboxTopic::class.java,
          ToolboxTopicTable.activeExternalIdsQuery(toolboxTopicIds, ToolboxTopicTable.NAME))
          .takeUntil(instanceDestroyedSubject)
          .map { it.sortedWith(ToolboxTopicNameComparator()) }
          .subscribe { list -> unfilteredListData.value = list }
    }

    // Config text replaces the defaults given above.
    title = config.topicDisplay
    searchPlaceholder = config.topicSearchDisplay
  }

  override fun dataToString(data: ToolboxTopic): String {
    return data.name
  }

  override fun onActivated() {
    super.onActivated()
    syncManager.fetchToolboxTopicsAndTalks()
  }

  companion object {
    val KEY_EXTERNAL_PROJECT_ID = "ToolboxTopicListViewModel.projectId"

    fun create(project: Project): ToolboxTopicListViewModel {
      val newBundle = JvmBundle().put(KEY_EXTERNAL_PROJECT_ID, project.id)
      return ToolboxTopicListViewModel(newBundle)
    }
  }
}

/*
 * Builds the list of not-deleted external users that an answer can still be assigned to, and
 * records a chosen assignment. Construction injects the services, loads the answer named by the
 * bundle's local id, loads the answer's not-deleted external links and removes every user a link
 * points at. assign stores a new link, stamps the answer dirty, stores the answer and passes it to
 * the sync helper. create puts the answer's local id into the bundle that this class reads.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.ContentResolver
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.ExAssignee2AnswerTable
import com.elrilix.whitelabel.db.ExternalUserTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

/**
 * The external contacts an answer can be assigned to, less those already on it.
 */
class AssignExternalViewModel(bundle: JvmBundle) : SearchableListViewModel<ExternalUser>("Assign External", bundle) {
    /**
     * Matches against the same text that dataToString builds, so a query can hit the email as well
     * as the name.
     */
    override val searchFilter: (ExternalUser, String) -> Boolean = { user, query -> dataToString(user).contains(query, ignoreCase = true) }

    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var dbMetadata: DbMetadataHelper
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var contentResolver: ContentResolver

    val answer: Answer

    init {
        DaggerService.appComponent.inject(this)
        // Throws if the bundle has no id or no stored answer has it.
        answer = db.getBlocking(Answer::class.java, AnswerTable.idQuery(bundle.long(KEY_ANSWER_ID)!!))!!
        // Passes the local id and the server id; listOfNotNull drops the server id while the
        // answer has none, and answer._id!! throws for an answer without a local id.
        val assigned = db.getListBlocking(ExAssignee2Answer::class.java, ExAssignee2AnswerTable.answerQuery(listOf(answer._id!!), listOfNotNull(answer.id)))
                .filter { !it.isDeleted }
        // A fetched link names the contact by its server id only.
        unfilteredListData.value = db.getListBlocking(ExternalUser::class.java, ExternalUserTable.notDeletedQuery())
                .filter { user -> assigned.none { it.localUserId == user._id || it.localUserId == null && it.userId == user.id } }
    }

    override fun dataToString(data: ExternalUser) = "${data.firstName} ${data.lastName} (${data.email})"

    /**
     * The link is posted with the answer, so the answer is marked for posting too, and the sync is
     * told of it.
     */
    fun assign(user: ExternalUser) {
        dbMetadata.putBlocking(ExAssignee2Answer(null, null, System.currentTimeMillis(), user.id, answer.id, user._id, answer._id))
        answer.dirtyAt = System.currentTimeMillis()
        dbMetadata.putBlocking(answer)
        syncManager.syncHelper.updateRootObject(answer)
    }

    companion object {
        val KEY_ANSWER_ID = "AssignExternalViewModel.answerId"

        fun create(answer: Answer) = AssignExternalViewModel(JvmBundle().put(KEY_ANSWER_ID, answer._id))
    }
}

/*
 * Builds the list of stored users that an answer is not yet assigned to, as GeneralAssigned
 * entries, and records a chosen assignment. Construction loads the answer named by the bundle's
 * local id, keeps the not-deleted internal links that belong to it and drops the users they name.
 * assign stores a new link, stamps the answer dirty, stores the answer and passes it to the sync
 * helper.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.InAssignee2AnswerTable
import com.elrilix.whitelabel.db.UserTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.GeneralAssigned
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

/**
 * The company's users an answer can be assigned to, as sync stored them; those already on this
 * answer are left out.
 */
class AssignInternalViewModel(bundle: JvmBundle) : SearchableListViewModel<GeneralAssigned>("Assign Internal", bundle) {
    override val searchFilter: (GeneralAssigned, String) -> Boolean = { user, query -> user.name.contains(query, ignoreCase = true) }

    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var dbMetadata: DbMetadataHelper
    @Inject lateinit var syncManager: SyncManager

    val answer: Answer

    init {
        DaggerService.appComponent.inject(this)
        answer = db.getBlocking(Answer::class.java, AnswerTable.idQuery(bundle.long(KEY_ANSWER_ID)!!))!!
        val links = db.getListBlocking(InAssignee2Answer::class.java, InAssignee2AnswerTable.notDeletedQuery())
        // A link counts if it has the answer's local id or a matching server id. Without the null
        // check, an unposted answer (id null) would match every link whose answerId is also null.
        val assigned = links.filter { it.localAnswerId == answer._id || it.answerId != null && it.answerId == answer.id }.map { it.user }
        // The name joins first and last name, skipping nulls, and falls back to the username when
        // blank. For example, first "Ana" and last null gives "Ana"; both null gives "" and so the
        // username.
        unfilteredListData.value = db.getListBlocking(User::class.java, UserTable.allQuery()).filter { it.id !in assigned }
                .map { GeneralAssigned(it.id, listOfNotNull(it.firstName, it.lastName).joinToString(" ").ifBlank { it.username }, true) }
    }

    override fun dataToString(data: GeneralAssigned) = data.name

    /**
     * The link is posted with the answer, so the answer is marked for posting too, and the sync is
     * told of it.
     */
    fun assign(user: GeneralAssigned) {
        // user.id!! throws for an entry built from a user with no server id.
        dbMetadata.putBlocking(InAssignee2Answer(null, null, System.currentTimeMillis(), user.id!!, answer.id, answer._id, user.name))
        answer.dirtyAt = System.currentTimeMillis()
        dbMetadata.putBlocking(answer)
        syncManager.syncHelper.updateRootObject(answer)
    }

    companion object {
        val KEY_ANSWER_ID = "AssignInternalViewModel.answerId"

        fun create(answer: Answer) = AssignInternalViewModel(JvmBundle().put(KEY_ANSWER_ID, answer._id))
    }
}

/*
 * Loads the link rows for the given answers with one query per link table. Each answer then gets
 * the subset that points at it, replacing whatever lists it held before; an answer with no links
 * gets empty lists.
 */
package com.elrilix.whitelabel.domain.assign

import com.elrilix.whitelabel.db.ExAssignee2AnswerTable
import com.elrilix.whitelabel.db.InAssignee2AnswerTable
import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.pushtorefresh.storio.sqlite.StorIOSQLite

/**
 * Fills each answer's internal and external assignees from the link tables, matching by the
 * answer's local _id or its server id; removed links are left out.
 */
class LinkAssigneeToAnswersUseCase(private val db: StorIOSQLite, private val answers: List<Answer>) : BaseUseCaseWithResult<Unit>() {

    override fun run() {
        // Answers lacking a local _id or a server id add nothing to these lists. If both lists are
        // empty, the queries match no rows.
        val localIds = answers.mapNotNull { it._id }
        val serverIds = answers.mapNotNull { it.id }
        val internal = db.getListBlocking(InAssignee2Answer::class.java, InAssignee2AnswerTable.answerQuery(localIds, serverIds))
                .filter { !it.isDeleted }
        val external = db.getListBlocking(ExAssignee2Answer::class.java, ExAssignee2AnswerTable.answerQuery(localIds, serverIds))
                .filter { !it.isDeleted }
        // A link matches when either id agrees. The null checks stop a link with no server answer
        // from matching an answer that also has no server id.
        answers.forEach { answer ->
            answer.internalAssignes = internal.filter { link ->
                (link.localAnswerId != null && link.localAnswerId == answer._id) || (link.answerId != null && link.answerId == answer.id)
            }
            answer.externalAssignes = external.filter { link ->
                (link.localAnswerId != null && link.localAnswerId == answer._id) || (link.answerId != null && link.answerId == answer.id)
            }
        }
    }
}

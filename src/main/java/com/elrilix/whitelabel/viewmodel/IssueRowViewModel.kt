/*
 * Holds one issue row, copying display fields from the issue, its question, answer and project
 * once at construction.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.MinimalProject
import com.elrilix.whitelabel.model.Question

data class IssueRowViewModel(
        val issue: Issue,
        val answer: Answer,
        val question: Question,
        val project: MinimalProject,
        val observationAuthorId: Long? = null) {
    val title = project.name
    /**
     * Formatted once with the shared DateOnlyDate format; the !! requires a non-null result.
     */
    val formattedDate = DateOnlyDate.dateFormat.format(issue.createdAt)!!
    val content = question.name
    val date = issue.createdAt
    val projectId = project.id
    val severity = answer.severity
}

/*
 * Declares one singleton Table per stored model, each naming its SQL table, its model class and
 * the extra columns copied out of the model on every put, plus the queries callers run against it.
 * allTables collects them for DbOpenHelper, which creates, drops and empties tables only by
 * walking that list. Project-scoped tables match either a single project column by equality or a
 * projects column holding a comma-wrapped id list, searched with LIKE and memberArg. Child tables
 * keep both the parent's local _id and its server id, so children saved before their parent synced
 * are still found. OwnedTable keys rows by owner type and local owner id.
 */
package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.CabinetFile
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.DbModel
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ObservationNote
import com.elrilix.whitelabel.model.Procedure
import com.elrilix.whitelabel.model.ProcessFlow
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.SketchOwnerType
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.synchelper.model.Synchronization

/**
 * Every table, in the order DbOpenHelper creates them.
 */
val allTables: List<Table<*>> by lazy {
    // Built on first access. A table left out here is never created by onCreate or emptied by
    // resetAllTables. Because onUpgrade drops only listed tables, removing an entry leaves its old
    // table behind in an upgraded database.
    listOf(ProjectTable, ProcedureTable, ProcessFlowTable, CabinetFileTable, FormTable, ReportTable,
        ReportFieldTable, ReportField2MultiAnswerTable, ImageTable, SignatureTable, SketchTable, CategoryTable,
        QuestionTable, ObservationTable, ObservationNoteTable, AnswerTable, NoteTable, CorrectiveActionTable,
        InAssignee2AnswerTable, ExAssignee2AnswerTable, ExternalUserTable, ToolboxTopicTable, ToolboxTalkTable,
        ToolboxNoteTable, LessonTable, SynchronizationTable, UserTable)
}

object ProjectTable : Table<Project>("projects", Project::class.java, Column("name", TEXT) { it.name }) {
    // deleted IS NOT 1 keeps rows whose deleted column is 0 or NULL. NULL is what a model that is
    // not a DeleteableModel, or has no flag set, stores.
    fun listQuery() = notDeletedQuery("name")
}

object ProcedureTable : Table<Procedure>("procedures", Procedure::class.java, Column("projects", TEXT) { it.projectIds }) {
    // memberArg(7) gives "%,7,%". That matches a stored ",3,7," but not ",17,", because each id is
    // wrapped in commas. A NULL projects column never matches.
    fun projectQuery(externalProjectId: Long) = query("projects LIKE ? AND deleted IS NOT 1", memberArg(externalProjectId))
}

object ProcessFlowTable : Table<ProcessFlow>("process_flows", ProcessFlow::class.java, Column("projects", TEXT) { it.projectIds }) {
    fun projectQuery(externalProjectId: Long) = query("projects LIKE ? AND deleted IS NOT 1", memberArg(externalProjectId))
}

/**
 * project holds the nested project's server id, or NULL when there is none.
 */
object CabinetFileTable : Table<CabinetFile>("cabinet_files", CabinetFile::class.java,
    Column("project", INT) { it.project?.id }) {
    fun projectQuery(externalProjectId: Long) = query("project = ? AND deleted IS NOT 1", externalProjectId)
}

object FormTable : Table<Form>("forms", Form::class.java, Column("projects", TEXT) { it.projectIds }, Column("name", TEXT) { it.name }) {
    fun projectQuery(externalProjectId: Long) = query("projects LIKE ? AND deleted IS NOT 1", memberArg(externalProjectId), orderBy = "name")
}

object ReportTable : Table<Report>("reports", Report::class.java, Column("project", INT) { it.externalProjectId }) {
    // There is no deleted filter, so deleted reports are listed too. _id DESC shows the latest
    // inserted first, as AUTOINCREMENT hands out rising ids.
    fun projectQuery(externalProjectId: Long) = query("project = ?", externalProjectId, orderBy = "_id DESC")
}

/**
 * report_id holds the parent report's local _id and report holds its server id. A field saved
 * offline may have only the first.
 */
object ReportFieldTable : Table<ReportField>("report_fields", ReportField::class.java,
    Column("report_id", INT) { it.reportId }, Column("report", INT) { it.externalReportId }) {
    // With both ids this is "report_id = ? OR report = ?", with args in that order. With only the
    // server id it is "report = ?". With neither it is "0", which matches nothing.
    fun reportQuery(reportId: Long?, externalReportId: Long?) = linkQuery("report_id", "report", reportId, externalReportId)
}

object ReportField2MultiAnswerTable : Table<ReportField2MultiAnswer>("report_field_multi_answers", ReportField2MultiAnswer::class.java,
    Column("report_field_id", INT) { it.localReportFieldId }, Column("report_field", INT) { it.reportFieldId }) {
    fun reportFieldQuery(reportFieldId: Long?, externalReportFieldId: Long?) =
        linkQuery("report_field_id", "report_field", reportFieldId, externalReportFieldId)

    // Matches only by local report field ids and drops deleted rows. An empty list yields "0 AND
    // deleted IS NOT 1", which matches nothing.
    fun reportFieldIgnoreDeletedQuery(reportFieldIds: List<Long>) =
        query("${inList("report_field_id", reportFieldIds)} AND deleted IS NOT 1", *reportFieldIds.toTypedArray())
}

/**
 * Rows that belong to an owner of some kind, by the owner's local _id.
 */
abstract class OwnedTable<T : DbModel, O : Enum<O>>(
    table: String, clazz: Class<T>, ownerId: (T) -> Long?, ownerType: (T) -> O
) : Table<T>(table, clazz, Column("owner_id", INT, ownerId), Column("owner_type", TEXT, ownerType)) {
    /**
     * owner_type is written through the Enum branch of the content mapping as the constant's name,
     * so the query compares against ownerType.name.
     */
    fun ownerQuery(ownerType: O, ownerId: Long) = query("owner_type = ? AND owner_id = ?", ownerType.name, ownerId)

    /**
     * Args follow the placeholders: the type name first, then each owner id. An empty id list
     * turns the IN part into "0" and the query returns nothing.
     */
    fun ownersQueryIgnoreDeleted(ownerType: O, ownerIds: List<Long>) =
        query("owner_type = ? AND ${inList("owner_id", ownerIds)} AND deleted IS NOT 1", ownerType.name, *ownerIds.toTypedArray())
}

/**
 * Images, signatures and sketches share the OwnedTable lookups, each with its own owner type enum.
 */
object ImageTable : OwnedTable<Image, ImageOwnerType>("images", Image::class.java, { it.ownerId }, { it.ownerType })

object SignatureTable : OwnedTable<Signature, SignatureOwnerType>("signatures", Signature::class.java, { it.ownerId }, { it.ownerType })

object SketchTable : OwnedTable<Sketch, SketchOwnerType>("sketches", Sketch::class.java, { it.ownerId }, { it.ownerType })

object CategoryTable : Table<Category>("categories", Category::class.java,
    Column("projects", TEXT) { it.projectIds }, Column("name", TEXT) { it.name }) {
    fun projectQuery(externalProjectId: Long) = query("projects LIKE ? AND deleted IS NOT 1", memberArg(externalProjectId), orderBy = "name")
}

/**
 * In questionsQuery, a NULL projects column means the question applies to every project. Answered
 * ids are matched on the server id column whatever their category or deleted flag. Args run
 * categoryId, the membership pattern, then the answered ids, in placeholder order.
 */
object QuestionTable : Table<Question>("questions", Question::class.java,
    Column("category", INT) { it.categoryId }, Column("projects", TEXT) { it.projectIds }, Column("sort_order", INT) { it.order }) {
    /**
     * The category's questions asked in the project, plus every question already answered.
     */
    fun questionsQuery(categoryId: Long, projectId: Long, answeredQuestionIds: List<Long>) =
        query("(category = ? AND deleted IS NOT 1 AND (projects IS NULL OR projects LIKE ?)) OR ${inList("id", answeredQuestionIds)}",
            categoryId, memberArg(projectId), *answeredQuestionIds.toTypedArray(), orderBy = "sort_order, _id")

    // An empty id list gives "0" and no rows. Ties in sort_order fall back to _id.
    fun questionsQueryByList(ids: List<Long>) = query(inList("id", ids), *ids.toTypedArray(), orderBy = "sort_order, _id")
}

object ObservationTable : Table<Observation>("observations", Observation::class.java, Column("project", INT) { it.project }) {
    // Compares whatever Observation.project holds by equality and lists newest rows first.
    fun projectQuery(externalProjectId: Long) = query("project = ? AND deleted IS NOT 1", externalProjectId, orderBy = "_id DESC")
}

object ObservationNoteTable : Table<ObservationNote>("observation_notes", ObservationNote::class.java,
    Column("observation_id", INT) { it.observationId }, Column("observation", INT) { it.externalObservationId }) {
    fun observationQuery(observationId: Long?, externalObservationId: Long?) =
        linkQuery("observation_id", "observation", observationId, externalObservationId)
}

object AnswerTable : Table<Answer>("answers", Answer::class.java,
    Column("observation_id", INT) { it.localObservationId }, Column("observation", INT) { it.externalObservationId }) {
    // The parameter names shift here: localObservationId is checked against observation_id, and
    // observationId against the server column observation.
    fun observationQuery(localObservationId: Long?, observationId: Long?) =
        linkQuery("observation_id", "observation", localObservationId, observationId)
}

object NoteTable : Table<Note>("notes", Note::class.java,
    Column("answer_id", INT) { it.answerId }, Column("answer", INT) { it.externalAnswerId }) {
    // With local ids [4, 5] and no server ids this becomes "answer_id IN (?, ?) OR 0" with args
    // [4, 5]. Local ids always come first in the args, matching the placeholder order.
    fun answerQuery(localAnswerIds: List<Long>, serverAnswerIds: List<Long>) = linksQuery("answer_id", "answer", localAnswerIds, serverAnswerIds)
}

object CorrectiveActionTable : Table<CorrectiveAction>("corrective_actions", CorrectiveAction::class.java,
    Column("answer_id", INT) { it.answerId }, Column("answer", INT) { it.externalAnswerId }) {
    fun answerQuery(localAnswerIds: List<Long>, serverAnswerIds: List<Long>) = linksQuery("answer_id", "answer", localAnswerIds, serverAnswerIds)
}

/**
 * In the assignee link models, localAnswerId is the local parent and answerId the server one. This
 * differs from Note and CorrectiveAction, where answerId fills the local column.
 */
object InAssignee2AnswerTable : Table<InAssignee2Answer>("internal_assignees", InAssignee2Answer::class.java,
    Column("answer_id", INT) { it.localAnswerId }, Column("answer", INT) { it.answerId }) {
    fun answerQuery(localAnswerIds: List<Long>, serverAnswerIds: List<Long>) = linksQuery("answer_id", "answer", localAnswerIds, serverAnswerIds)
}

object ExAssignee2AnswerTable : Table<ExAssignee2Answer>("external_assignees", ExAssignee2Answer::class.java,
    Column("answer_id", INT) { it.localAnswerId }, Column("answer", INT) { it.answerId }) {
    fun answerQuery(localAnswerIds: List<Long>, serverAnswerIds: List<Long>) = linksQuery("answer_id", "answer", localAnswerIds, serverAnswerIds)
}

/**
 * Only the base columns exist here, so rows are found through the shared queries such as
 * externalIdQuery.
 */
object ExternalUserTable : Table<ExternalUser>("external_users", ExternalUser::class.java)

/**
 * The company's users, whom an answer can be assigned to.
 */
object UserTable : Table<User>("users", User::class.java) {
    /**
     * Reads obj.id directly instead of through the ExternalDbModel cast. Both the id column and
     * put's lookup of an existing row by server id use the user's id.
     */
    override fun serverId(obj: User) = obj.id
}

object ToolboxTopicTable : Table<ToolboxTopic>("toolbox_topics", ToolboxTopic::class.java, Column("name", TEXT) { it.name }) {
    // Equals the name column, for callers passing it as orderBy.
    const val NAME = "name"

    // is_active = 1 matches only a stored true, because Booleans are written as 1 or 0 and a null
    // stays NULL. An empty id list matches nothing.
    fun activeExternalIdsQuery(externalIds: List<Long>, orderBy: String) =
        query("${inList("id", externalIds)} AND is_active = 1 AND deleted IS NOT 1", *externalIds.toTypedArray(), orderBy = orderBy)
}

/**
 * topic holds the server topic id; no query here selects on it.
 */
object ToolboxTalkTable : Table<ToolboxTalk>("toolbox_talks", ToolboxTalk::class.java,
    Column("project", INT) { it.externalProjectId }, Column("topic", INT) { it.externalTopicId }) {
    fun projectQuery(externalProjectId: Long) = query("project = ? AND deleted IS NOT 1", externalProjectId, orderBy = "_id DESC")
}

/**
 * talk_id holds the local talk id and toolbox holds the value of externalAnswerId; talkQuery
 * searches this pair.
 */
object ToolboxNoteTable : Table<ToolboxNote>("toolbox_notes", ToolboxNote::class.java,
    Column("talk_id", INT) { it.toolboxTalkId }, Column("toolbox", INT) { it.externalAnswerId }) {
    fun talkQuery(toolboxTalkId: Long?, externalToolboxTalkId: Long?) = linkQuery("talk_id", "toolbox", toolboxTalkId, externalToolboxTalkId)
}

object LessonTable : Table<Lesson>("lessons", Lesson::class.java, Column("user_id", INT) { it.user }) {
    // user_id is filled from Lesson.user. Deleted lessons are left out and the newest come first.
    fun userQuery(userId: Long) = query("user_id = ? AND deleted IS NOT 1", userId, orderBy = "_id DESC")
}

object SynchronizationTable : Table<Synchronization>("synchronizations", Synchronization::class.java,
    Column("type", TEXT) { it.type }, Column("object_id", INT) { it.objectId }) {
    // The schema puts no unique constraint on type and object_id, so several rows may match one
    // pair.
    fun objectQuery(type: String, objectId: Long) = query("type = ? AND object_id = ?", type, objectId)
}

/*
 * Records which fields of a model changed, and by whom, before the model is saved through
 * StorIOSQLite. Each public put first loads the stored row by _id, or the stored rows for a list's
 * ids. It compares that row field by field with the object about to be written. For every field
 * whose value differs, it puts a MetaInfo built from userId into the object's metadata map under a
 * field key, and only then writes the object. Blocking and Observable variants, for single objects
 * and lists, follow this same path and pick the table by the runtime class. userId is the only
 * shared state and is read at diff time, so callers should set it before any put.
 */
package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.getOneAsObservable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.extensions.putAsObservable
import com.elrilix.whitelabel.extensions.putBlocking
import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.extensions.putListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.DbModel
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.MetaInfo
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ObservationNote
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.model.ToolboxTalk
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.operations.put.PutResult
import com.pushtorefresh.storio.sqlite.operations.put.PutResults
import rx.Observable

/**
 * db is a public var, so replacing it redirects every later lookup and write. Nothing is cached
 * between this class and the database, so each put with an _id does a fresh read.
 */
class DbMetadataHelper(var db: StorIOSQLite) {
    companion object {
        const val TAG = "DbMetadataHelper"
    }

    /**
     * Stamped into every MetaInfo this class creates. It starts at -1 and nothing here assigns it,
     * so entries made before a caller sets it carry -1.
     */
    var userId = -1L

    /**
     * Diffs one object against its stored row and then writes it, all on the calling thread. When
     * _id is null, no read happens and the object is written unchanged; a type not named in the
     * when below is also written without a diff. The lookup result is forced with !!, so a lookup
     * that returns null throws a NullPointerException before anything is written. Callers must
     * therefore pass only ids that are already stored.
     */
    fun <T : DbModel> putBlocking(obj: T) {
        if (obj._id != null) {
            // Each branch reads from the table matching the runtime class and hands the pair to
            // updateMetadata. That call mutates obj's metadata map in place, so the caller's
            // object carries the new entries after this method returns.
            when (obj) {
                is Observation -> {
                    // Example: an Observation with _id 12 whose stored row has category 3 while
                    // obj has 4 gets metadata["category"] = MetaInfo(userId). Every other key
                    // already in the map is left as it was.
                    val dbObject = db.getBlocking(Observation::class.java, ObservationTable.idQuery(obj._id!!))!!
                    updateMetadata(obj, dbObject)
                }
                is Answer -> {
                    val dbObject = db.getBlocking(Answer::class.java, AnswerTable.idQuery(obj._id!!))!!
                    updateMetadata(obj, dbObject)
                }
                is ReportField -> {
                    val dbObject = db.getBlocking(ReportField::class.java, ReportFieldTable.idQuery(obj._id!!))!!
                    updateMetadata(obj, dbObject)
                }
                is Lesson -> {
                    val dbObject = db.getBlocking(Lesson::class.java, LessonTable.idQuery(obj._id!!))!!
                    updateMetadata(obj, dbObject)
                }
                is ToolboxTalk -> {
                    val dbObject = db.getBlocking(ToolboxTalk::class.java, ToolboxTalkTable.idQuery(obj._id!!))!!
                    updateMetadata(obj, dbObject)
                }
                is Image -> {
                    val dbObject = db.getBlocking(Image::class.java, ImageTable.idQuery(obj._id!!))!!
                    updateMetadata(obj, dbObject)
                }
                is Signature -> {
                    val dbObject = db.getBlocking(Signature::class.java, SignatureTable.idQuery(obj._id!!))!!
                    updateMetadata(obj, dbObject)
                }
                is Sketch -> {
                    val dbObject = db.getBlocking(Sketch::class.java, SketchTable.idQuery(obj._id!!))!!
                    updateMetadata(obj, dbObject)
                }
                is Note -> {
                    val dbObject = db.getBlocking(Note::class.java, NoteTable.idQuery(obj._id!!))!!
                    updateMetadata(obj, dbObject)
                }
                is CorrectiveAction -> {
                    val dbObject = db.getBlocking(CorrectiveAction::class.java, CorrectiveActionTable.idQuery(obj._id!!))!!
                    updateMetadata(obj, dbObject)
                }
                is InAssignee2Answer -> {
                    val dbObject = db.getBlocking(InAssignee2Answer::class.java, InAssignee2AnswerTable.idQuery(obj._id!!))!!
                    updateMetadata(obj, dbObject)
                }
                is ReportField2MultiAnswer -> {
                    val dbObject = db.getBlocking(ReportField2MultiAnswer::class.java, ReportField2MultiAnswerTable.idQuery(obj._id!!))!!
                    updateMetadata(obj, dbObject)
                }
                is ExAssignee2Answer -> {
                    val dbObject = db.getBlocking(ExAssignee2Answer::class.java, ExAssignee2AnswerTable.idQuery(obj._id!!))!!
                    updateMetadata(obj, dbObject)
                }
                is ExternalUser -> {
                    val dbObject = db.getBlocking(ExternalUser::class.java, ExternalUserTable.idQuery(obj._id!!))!!
                    updateMetadata(obj, dbObject)
                }
                is ObservationNote -> {
                    val dbObject = db.getBlocking(ObservationNote::class.java, ObservationNoteTable.idQuery(obj._id!!))!!
                    updateMetadata(obj, dbObject)
                }
            }
        }
        // Runs on every path, so the write happens whether or not a diff was made, and any entries
        // added above are saved with the row.
        db.putBlocking(obj)
    }

    /**
     * Deferred counterpart of putBlocking. For a listed type with an _id, it returns the lookup
     * Observable flat-mapped into the put. The diff and the write therefore happen once for each
     * row the lookup emits: if the lookup emits nothing, no put result follows, and a lookup error
     * reaches the subscriber instead of being thrown here. Objects without an _id, or of an
     * unlisted type, skip the lookup.
     */
    fun <T : DbModel> putAsObservable(obj: T): Observable<PutResult> {
        if (obj._id != null) {
            when (obj) {
                is Observation ->
                    return db.getOneAsObservable(Observation::class.java, ObservationTable.idQuery(obj._id!!))
                            .flatMap {
                                // Runs inside flatMap, so obj is mutated on whatever thread the
                                // lookup emits on, just before its put is built.
                                updateMetadata(obj, it)
                                // Being the flatMap result, the put's Observable replaces the
                                // loaded row in the stream, so subscribers see a PutResult.
                                db.putAsObservable(obj)
                            }
                is Answer ->
                    return db.getOneAsObservable(Answer::class.java, AnswerTable.idQuery(obj._id!!))
                            .flatMap {
                                updateMetadata(obj, it)
                                db.putAsObservable(obj)
                            }
                is ReportField ->
                    return db.getOneAsObservable(ReportField::class.java, ReportFieldTable.idQuery(obj._id!!))
                            .flatMap {
                                updateMetadata(obj, it)
                                db.putAsObservable(obj)
                            }
                is Lesson ->
                    return db.getOneAsObservable(Lesson::class.java, LessonTable.idQuery(obj._id!!))
                            .flatMap {
                                updateMetadata(obj, it)
                                db.putAsObservable(obj)
                            }
                is ToolboxTalk ->
                    return db.getOneAsObservable(ToolboxTalk::class.java, ToolboxTalkTable.idQuery(obj._id!!))
                            .flatMap {
                                updateMetadata(obj, it)
                                db.putAsObservable(obj)
                            }
                is Image ->
                    return db.getOneAsObservable(Image::class.java, ImageTable.idQuery(obj._id!!))
                            .flatMap {
                                updateMetadata(obj, it)
                                db.putAsObservable(obj)
                            }
                is Signature ->
                    return db.getOneAsObservable(Signature::class.java, SignatureTable.idQuery(obj._id!!))
                            .flatMap {
                                updateMetadata(obj, it)
                                db.putAsObservable(obj)
                            }
                is Sketch ->
                    return db.getOneAsObservable(Sketch::class.java, SketchTable.idQuery(obj._id!!))
                            .flatMap {
                                updateMetadata(obj, it)
                                db.putAsObservable(obj)
                            }
                is Note ->
                    return db.getOneAsObservable(Note::class.java, NoteTable.idQuery(obj._id!!))
                            .flatMap {
                                updateMetadata(obj, it)
                                db.putAsObservable(obj)
                            }
                is CorrectiveAction ->
                    return db.getOneAsObservable(CorrectiveAction::class.java, CorrectiveActionTable.idQuery(obj._id!!))
                            .flatMap {
                                updateMetadata(obj, it)
                                db.putAsObservable(obj)
                            }
                is InAssignee2Answer ->
                    return db.getOneAsObservable(InAssignee2Answer::class.java, InAssignee2AnswerTable.idQuery(obj._id!!))
                            .flatMap {
                                updateMetadata(obj, it)
                                db.putAsObservable(obj)
                            }
                is ReportField2MultiAnswer ->
                    return db.getOneAsObservable(ReportField2MultiAnswer::class.java, ReportField2MultiAnswerTable.idQuery(obj._id!!))
                            .flatMap {
                                updateMetadata(obj, it)
                                db.putAsObservable(obj)
                            }
                is ExAssignee2Answer ->
                    return db.getOneAsObservable(ExAssignee2Answer::class.java, ExAssignee2AnswerTable.idQuery(obj._id!!))
                            .flatMap {
                                updateMetadata(obj, it)
                                db.putAsObservable(obj)
                            }
                is ExternalUser ->
                    return db.getOneAsObservable(ExternalUser::class.java, ExternalUserTable.idQuery(obj._id!!))
                            .flatMap {
                                updateMetadata(obj, it)
                                db.putAsObservable(obj)
                            }
                is ObservationNote ->
                    return db.getOneAsObservable(ObservationNote::class.java, ObservationNoteTable.idQuery(obj._id!!))
                            .flatMap {
                                updateMetadata(obj, it)
                                db.putAsObservable(obj)
                            }
            }
        }
        // Reached when _id is null or the type has no branch above; no metadata is touched in that
        // case.
        return db.putAsObservable(obj)
    }

    /**
     * Diffs a whole list with a single query and picks the table from the first element's runtime
     * type alone, so every element is treated as that type. An element of another class is never
     * annotated, because the pair dispatch in updateMetadata needs both sides to be the same
     * class. Unlike putBlocking, a missing row is not an error here: the item simply gets no new
     * metadata.
     */
    fun <T : DbModel> putListBlocking(list: List<T>) {
        // An empty list skips every lookup, and list[0] below depends on this check.
        if (list.isNotEmpty()) {
            val first = list[0]
            // Items without an _id are left out of the query. Example: items with ids 5 and 7 plus
            // a new item with a null _id give ids [5, 7]; the rows for 5 and 7 are loaded, and the
            // new item is written as it is.
            val ids = list.filter { it._id != null }.map { it._id!! }
            // Always empty here, so only ids are offered to the query.
            val externalIds = listOf<Long>()
            // A first element of a type not listed here skips the diff, and the whole list is
            // written unchanged.
            when (first) {
                is Observation ->
                    updateMetadata(list, db.getListBlocking(Observation::class.java, ObservationTable.idsOrExternalIdsQuery(ids, externalIds)))
                is Answer ->
                    updateMetadata(list, db.getListBlocking(Answer::class.java, AnswerTable.idsOrExternalIdsQuery(ids, externalIds)))
                is ReportField ->
                    updateMetadata(list, db.getListBlocking(ReportField::class.java, ReportFieldTable.idsOrExternalIdsQuery(ids, externalIds)))
                is Lesson ->
                    updateMetadata(list, db.getListBlocking(Lesson::class.java, LessonTable.idsOrExternalIdsQuery(ids, externalIds)))
                is ToolboxTalk ->
                    updateMetadata(list, db.getListBlocking(ToolboxTalk::class.java, ToolboxTalkTable.idsOrExternalIdsQuery(ids, externalIds)))
                is Image ->
                    updateMetadata(list, db.getListBlocking(Image::class.java, ImageTable.idsOrExternalIdsQuery(ids, externalIds)))
                is Signature ->
                    updateMetadata(list, db.getListBlocking(Signature::class.java, SignatureTable.idsOrExternalIdsQuery(ids, externalIds)))
                is Sketch ->
                    updateMetadata(list, db.getListBlocking(Sketch::class.java, SketchTable.idsOrExternalIdsQuery(ids, externalIds)))
                is Note ->
                    updateMetadata(list, db.getListBlocking(Note::class.java, NoteTable.idsOrExternalIdsQuery(ids, externalIds)))
                is CorrectiveAction ->
                    updateMetadata(list, db.getListBlocking(CorrectiveAction::class.java, CorrectiveActionTable.idsOrExternalIdsQuery(ids, externalIds)))
                is InAssignee2Answer ->
                    updateMetadata(list, db.getListBlocking(InAssignee2Answer::class.java, InAssignee2AnswerTable.idsOrExternalIdsQuery(ids, externalIds)))
                is ReportField2MultiAnswer ->
                    updateMetadata(list, db.getListBlocking(ReportField2MultiAnswer::class.java, ReportField2MultiAnswerTable.idsOrExternalIdsQuery(ids, externalIds)))
                is ExAssignee2Answer ->
                    updateMetadata(list, db.getListBlocking(ExAssignee2Answer::class.java, ExAssignee2AnswerTable.idsOrExternalIdsQuery(ids, externalIds)))
                is ExternalUser ->
                    updateMetadata(list, db.getListBlocking(ExternalUser::class.java, ExternalUserTable.idsOrExternalIdsQuery(ids, externalIds)))
                is ObservationNote ->
                    updateMetadata(list, db.getListBlocking(ObservationNote::class.java, ObservationNoteTable.idsOrExternalIdsQuery(ids, externalIds)))
            }
        }
        // Also runs for an empty list and for unlisted types, writing the list as given.
        db.putListBlocking(list)
    }

    /**
     * The deferred list variant. It chooses the lookup by the first element's type and the same
     * ids, with externalIds always empty, and returns the put that follows the lookup; a type with
     * no lookup, or an empty list, is written as it is.
     */
    fun <T : DbModel> putListAsObservable(list: List<T>): Observable<PutResults<T>> {
        if (list.isNotEmpty()) {
            val first = list[0]
            val ids = list.filter { it._id != null }.map { it._id!! }
            val externalIds = listOf<Long>()
            // The when is an expression, so each branch's Observable is what this method returns.
            return when (first) {
                is Observation ->
                    db.getOneListAsObservable(Observation::class.java, ObservationTable.idsOrExternalIdsQuery(ids, externalIds))
                            .flatMap {
                                // The loaded rows arrive as it and are matched to items by _id
                                // through the list overload, so the rows need not come back in the
                                // order of list.
                                updateMetadata(list, it)
                                db.putListAsObservable(list)
                            }
                is Answer ->
                    db.getOneListAsObservable(Answer::class.java, AnswerTable.idsOrExternalIdsQuery(ids, externalIds))
                            .flatMap {
                                updateMetadata(list, it)
                                db.putListAsObservable(list)
                            }
                is ReportField ->
                    db.getOneListAsObservable(ReportField::class.java, ReportFieldTable.idsOrExternalIdsQuery(ids, externalIds))
                            .flatMap {
                                updateMetadata(list, it)
                                db.putListAsObservable(list)
                            }
                is Lesson ->
                    db.getOneListAsObservable(Lesson::class.java, LessonTable.idsOrExternalIdsQuery(ids, externalIds))
                            .flatMap {
                                updateMetadata(list, it)
                                db.putListAsObservable(list)
                            }
                is ToolboxTalk ->
                    db.getOneListAsObservable(ToolboxTalk::class.java, ToolboxTalkTable.idsOrExternalIdsQuery(ids, externalIds))
                            .flatMap {
                                updateMetadata(list, it)
                                db.putListAsObservable(list)
                            }
                is Image ->
                    db.getOneListAsObservable(Image::class.java, ImageTable.idsOrExternalIdsQuery(ids, externalIds))
                            .flatMap {
                                updateMetadata(list, it)
                                db.putListAsObservable(list)
                            }
                is Signature ->
                    db.getOneListAsObservable(Signature::class.java, SignatureTable.idsOrExternalIdsQuery(ids, externalIds))
                            .flatMap {
                                updateMetadata(list, it)
                                db.putListAsObservable(list)
                            }
                is Sketch ->
                    db.getOneListAsObservable(Sketch::class.java, SketchTable.idsOrExternalIdsQuery(ids, externalIds))
                            .flatMap {
                                updateMetadata(list, it)
                                db.putListAsObservable(list)
                            }
                is Note ->
                    db.getOneListAsObservable(Note::class.java, NoteTable.idsOrExternalIdsQuery(ids, externalIds))
                            .flatMap {
                                updateMetadata(list, it)
                                db.putListAsObservable(list)
                            }
                is CorrectiveAction ->
                    db.getOneListAsObservable(CorrectiveAction::class.java, CorrectiveActionTable.idsOrExternalIdsQuery(ids, externalIds))
                            .flatMap {
                                updateMetadata(list, it)
                                db.putListAsObservable(list)
                            }
                is InAssignee2Answer ->
                    db.getOneListAsObservable(InAssignee2Answer::class.java, InAssignee2AnswerTable.idsOrExternalIdsQuery(ids, externalIds))
                            .flatMap {
                                updateMetadata(list, it)
                                db.putListAsObservable(list)
                            }
                is ReportField2MultiAnswer ->
                    db.getOneListAsObservable(ReportField2MultiAnswer::class.java, ReportField2MultiAnswerTable.idsOrExternalIdsQuery(ids, externalIds))
                            .flatMap {
                                updateMetadata(list, it)
                                db.putListAsObservable(list)
                            }
                is ExAssignee2Answer ->
                    db.getOneListAsObservable(ExAssignee2Answer::class.java, ExAssignee2AnswerTable.idsOrExternalIdsQuery(ids, externalIds))
                            .flatMap {
                                updateMetadata(list, it)
                                db.putListAsObservable(list)
                            }
                is ExternalUser ->
                    db.getOneListAsObservable(ExternalUser::class.java, ExternalUserTable.idsOrExternalIdsQuery(ids, externalIds))
                            .flatMap {
                                updateMetadata(list, it)
                                db.putListAsObservable(list)
                            }
                is ObservationNote ->
                    db.getOneListAsObservable(ObservationNote::class.java, ObservationNoteTable.idsOrExternalIdsQuery(ids, externalIds))
                            .flatMap {
                                updateMetadata(list, it)
                                db.putListAsObservable(list)
                            }
                else -> db.putListAsObservable(list)
            }
        }
        // Only an empty list reaches this line, since the when above returns for every non-empty
        // one.
        return db.putListAsObservable(list)
    }

    /**
     * Pairs each item with the loaded row of equal _id by a linear scan, so the work grows with
     * list size times row count. An item with no matching row keeps its metadata untouched.
     */
    private fun <T : DbModel> updateMetadata(list: List<T>, dbList: List<T>) {
        for (item in list) {
            // If two loaded rows shared an _id, firstOrNull would take the earlier one.
            val dbItem = dbList.firstOrNull { it._id == item._id }
            if (dbItem != null) {
                updateMetadata(item, dbItem)
            }
        }
    }

    /**
     * Dispatches on both runtime types at once. Nothing happens unless item and dbItem are the
     * same listed class, so a mismatched pair or an unlisted type is skipped without error. The
     * branches are tested top to bottom, and the first match wins.
     */
    private fun <T : DbModel> updateMetadata(item: T, dbItem: T) {
        when {
            item is Answer && dbItem is Answer -> updateAnswerMetadata(item, dbItem)
            item is Observation && dbItem is Observation -> updateObservationMetadata(item, dbItem)
            item is ReportField && dbItem is ReportField -> updateReportFieldMetadata(item, dbItem)
            item is Lesson && dbItem is Lesson -> updateLessonMetadata(item, dbItem)
            item is ToolboxTalk && dbItem is ToolboxTalk -> updateToolboxTalkMetadata(item, dbItem)
            item is Note && dbItem is Note -> updateNoteMetadata(item, dbItem)
            item is ToolboxNote && dbItem is ToolboxNote -> updateToolboxNoteMetadata(item, dbItem)
            item is CorrectiveAction && dbItem is CorrectiveAction -> updateCorrectiveActionMetadata(item, dbItem)
            item is Report && dbItem is Report -> updateReportMetadata(item, dbItem)
            item is Image && dbItem is Image -> updateImageMetadata(item, dbItem)
            item is Signature && dbItem is Signature -> updateSignatureMetadata(item, dbItem)
            item is Sketch && dbItem is Sketch -> updateSketchMetadata(item, dbItem)
            item is InAssignee2Answer && dbItem is InAssignee2Answer -> updateInAssignee2AnswerMetadata(item, dbItem)
            item is ReportField2MultiAnswer && dbItem is ReportField2MultiAnswer -> updateReportField2MultiAnswerMetadata(item, dbItem)
            item is ExAssignee2Answer && dbItem is ExAssignee2Answer -> updateExAssignee2AnswerMetadata(item, dbItem)
            item is ExternalUser && dbItem is ExternalUser -> updateExternalUserMetadata(item, dbItem)
            item is ObservationNote && dbItem is ObservationNote -> updateObservationNoteMetadata(item, dbItem)
        }
    }

    /**
     * Every per-type overload ends here. Assigning replaces any entry already under key, so a
     * field that changes again keeps only the latest MetaInfo, built from userId as it stands at
     * this moment.
     */
    private fun updateMetaInfo(current: MutableMap<String, MetaInfo>, key: String) {
        current[key] = MetaInfo(userId)
    }

    /**
     * Compares nine fields with !=, which uses equals: two nulls are equal, while a null on one
     * side and a value on the other counts as a change. Keys are map names, not property names;
     * for example, createdAt is recorded as date_created and lng as lon.
     */
    private fun updateObservationMetadata(current: Observation, db: Observation) {
        if (current.user != db.user)
            updateMetaInfo(current, "user")
        if (current.createdAt != db.createdAt)
            updateMetaInfo(current, "date_created")
        if (current.project != db.project)
            updateMetaInfo(current, "project")
        if (current.category != db.category)
            updateMetaInfo(current, "category")
        if (current.clientObjectKey != db.clientObjectKey)
            updateMetaInfo(current, "client_object_key")
        if (current.lat != db.lat)
            updateMetaInfo(current, "lat")
        if (current.lng != db.lng)
            updateMetaInfo(current, "lon")
        if (current.locationRadius != db.locationRadius)
            updateMetaInfo(current, "location_radius")
        if (current.locationAge != db.locationAge)
            updateMetaInfo(current, "location_age")
    }

    /**
     * Creates the map only when a change is found, so an Observation whose compared fields all
     * match keeps a null metadata rather than an empty map.
     */
    private fun updateMetaInfo(current: Observation, key: String) {
        if (current.metadata == null)
            current.metadata = mutableMapOf()
        updateMetaInfo(current.metadata!!, key)
    }

    /**
     * Checks thirteen fields. Ids of linked records are keyed by what they point to:
     * externalQuestionId is recorded as question and externalObservationId as observation.
     */
    private fun updateAnswerMetadata(current: Answer, db: Answer) {
        if (current.user != db.user)
            updateMetaInfo(current, "user")
        if (current.answer != db.answer)
            updateMetaInfo(current, "answer")
        if (current.severity != db.severity)
            updateMetaInfo(current, "severity")
        if (current.externalQuestionId != db.externalQuestionId)
            updateMetaInfo(current, "question")
        if (current.clientObjectKey != db.clientObjectKey)
            updateMetaInfo(current, "client_object_key")
        if (current.lat != db.lat)
            updateMetaInfo(current, "lat")
        if (current.lng != db.lng)
            updateMetaInfo(current, "lon")
        if (current.locationRadius != db.locationRadius)
            updateMetaInfo(current, "location_radius")
        if (current.locationAge != db.locationAge)
            updateMetaInfo(current, "location_age")
        if (current.externalObservationId != db.externalObservationId)
            updateMetaInfo(current, "observation")
        // Only partyObserved is null-normalised. Null on one side and an empty string on the other
        // count as equal, so switching between them records nothing, while null against "A" still
        // records party_observed.
        if ((current.partyObserved ?: "") != (db.partyObserved ?: ""))
            updateMetaInfo(current, "party_observed")
        if (current.reference != db.reference)
            updateMetaInfo(current, "reference")
        if (current.assignedTo != db.assignedTo)
            updateMetaInfo(current, "assigned_to")
    }

    /**
     * Kotlin picks the overload from the static type of current, so each typed diff method reaches
     * the overload for its own model.
     */
    private fun updateMetaInfo(current: Answer, key: String) {
        if (current.metadata == null)
            current.metadata = mutableMapOf()
        updateMetaInfo(current.metadata!!, key)
    }

    /**
     * Compares seven fields: linked ids go under report and field, and content changes under
     * set_id, text, date, time and map_snapshot. No location fields are compared for this type.
     */
    private fun updateReportFieldMetadata(current: ReportField, db: ReportField) {
        if (current.externalReportId != db.externalReportId)
            updateMetaInfo(current, "report")
        if (current.externalFieldId != db.externalFieldId)
            updateMetaInfo(current, "field")
        if (current.setId != db.setId)
            updateMetaInfo(current, "set_id")
        if (current.text != db.text)
            updateMetaInfo(current, "text")
        if (current.date != db.date)
            updateMetaInfo(current, "date")
        if (current.time != db.time)
            updateMetaInfo(current, "time")
        if (current.mapSnapshot != db.mapSnapshot)
            updateMetaInfo(current, "map_snapshot")
    }

    private fun updateMetaInfo(current: ReportField, key: String) {
        if (current.metadata == null)
            current.metadata = mutableMapOf()
        updateMetaInfo(current.metadata!!, key)
    }

    /**
     * Example: a Lesson whose isActive goes from true to false while its priority stays 2 gets
     * only an is_active entry. isDeleted is recorded as deleted.
     */
    private fun updateLessonMetadata(current: Lesson, db: Lesson) {
        if (current.isActive != db.isActive)
            updateMetaInfo(current, "is_active")
        if (current.isDeleted != db.isDeleted)
            updateMetaInfo(current, "deleted")
        if (current.type != db.type)
            updateMetaInfo(current, "type")
        if (current.category != db.category)
            updateMetaInfo(current, "category")
        if (current.priority != db.priority)
            updateMetaInfo(current, "priority")
        if (current.description != db.description)
            updateMetaInfo(current, "description")
        if (current.lat != db.lat)
            updateMetaInfo(current, "lat")
        if (current.lng != db.lng)
            updateMetaInfo(current, "lon")
        if (current.locationRadius != db.locationRadius)
            updateMetaInfo(current, "location_radius")
        if (current.locationAge != db.locationAge)
            updateMetaInfo(current, "location_age")
        if (current.clientObjectKey != db.clientObjectKey)
            updateMetaInfo(current, "client_object_key")
    }

    private fun updateMetaInfo(current: Lesson, key: String) {
        if (current.metadata == null)
            current.metadata = mutableMapOf()
        updateMetaInfo(current.metadata!!, key)
    }

    /**
     * Compares twelve fields. The external ids for project, topic and user are recorded under
     * those three short names, and the four location values use the same keys as the Observation
     * diff.
     */
    private fun updateToolboxTalkMetadata(current: ToolboxTalk, db: ToolboxTalk) {
        if (current.isDeleted != db.isDeleted)
            updateMetaInfo(current, "deleted")
        if (current.createdAt != db.createdAt)
            updateMetaInfo(current, "date_created")
        if (current.startDate != db.startDate)
            updateMetaInfo(current, "start_date")
        if (current.endDate != db.endDate)
            updateMetaInfo(current, "end_date")
        if (current.clientObjectKey != db.clientObjectKey)
            updateMetaInfo(current, "client_object_key")
        if (current.externalProjectId != db.externalProjectId)
            updateMetaInfo(current, "project")
        if (current.externalTopicId != db.externalTopicId)
            updateMetaInfo(current, "topic")
        if (current.externalUserId != db.externalUserId)
            updateMetaInfo(current, "user")
        if (current.lat != db.lat)
            updateMetaInfo(current, "lat")
        if (current.lng != db.lng)
            updateMetaInfo(current, "lon")
        if (current.locationRadius != db.locationRadius)
            updateMetaInfo(current, "location_radius")
        if (current.locationAge != db.locationAge)
            updateMetaInfo(current, "location_age")
    }

    private fun updateMetaInfo(current: ToolboxTalk, key: String) {
        if (current.metadata == null)
            current.metadata = mutableMapOf()
        updateMetaInfo(current.metadata!!, key)
    }

    /**
     * Note, ToolboxNote and CorrectiveAction compare the same seven properties in the same order.
     * For Note, author is keyed user and externalAnswerId is keyed answer.
     */
    private fun updateNoteMetadata(current: Note, db: Note) {
        if (current.isVisible != db.isVisible)
            updateMetaInfo(current, "is_visible")
        if (current.externalContact != db.externalContact)
            updateMetaInfo(current, "external_contact")
        if (current.author != db.author)
            updateMetaInfo(current, "user")
        if (current.externalAnswerId != db.externalAnswerId)
            updateMetaInfo(current, "answer")
        if (current.isDeleted != db.isDeleted)
            updateMetaInfo(current, "deleted")
        if (current.createdAt != db.createdAt)
            updateMetaInfo(current, "date_created")
        if (current.text != db.text)
            updateMetaInfo(current, "text")
    }

    private fun updateMetaInfo(current: Note, key: String) {
        if (current.metadata == null)
            current.metadata = mutableMapOf()
        updateMetaInfo(current.metadata!!, key)
    }

    /**
     * Same comparisons as the Note diff, except that a change to externalAnswerId is recorded
     * under toolbox instead of answer.
     */
    private fun updateToolboxNoteMetadata(current: ToolboxNote, db: ToolboxNote) {
        if (current.isVisible != db.isVisible)
            updateMetaInfo(current, "is_visible")
        if (current.externalContact != db.externalContact)
            updateMetaInfo(current, "external_contact")
        if (current.author != db.author)
            updateMetaInfo(current, "user")
        if (current.externalAnswerId != db.externalAnswerId)
            updateMetaInfo(current, "toolbox")
        if (current.isDeleted != db.isDeleted)
            updateMetaInfo(current, "deleted")
        if (current.createdAt != db.createdAt)
            updateMetaInfo(current, "date_created")
        if (current.text != db.text)
            updateMetaInfo(current, "text")
    }

    private fun updateMetaInfo(current: ToolboxNote, key: String) {
        if (current.metadata == null)
            current.metadata = mutableMapOf()
        updateMetaInfo(current.metadata!!, key)
    }

    /**
     * Uses the same checks and keys as the Note diff, applied to a CorrectiveAction.
     */
    private fun updateCorrectiveActionMetadata(current: CorrectiveAction, db: CorrectiveAction) {
        if (current.isVisible != db.isVisible)
            updateMetaInfo(current, "is_visible")
        if (current.externalContact != db.externalContact)
            updateMetaInfo(current, "external_contact")
        if (current.author != db.author)
            updateMetaInfo(current, "user")
        if (current.externalAnswerId != db.externalAnswerId)
            updateMetaInfo(current, "answer")
        if (current.isDeleted != db.isDeleted)
            updateMetaInfo(current, "deleted")
        if (current.createdAt != db.createdAt)
            updateMetaInfo(current, "date_created")
        if (current.text != db.text)
            updateMetaInfo(current, "text")
    }

    private fun updateMetaInfo(current: CorrectiveAction, key: String) {
        if (current.metadata == null)
            current.metadata = mutableMapOf()
        updateMetaInfo(current.metadata!!, key)
    }

    /**
     * Compares eleven fields, including synchronised and applicationId, which is keyed
     * application. The userId compared here is the Report's own property, not this helper's userId
     * field.
     */
    private fun updateReportMetadata(current: Report, db: Report) {
        if (current.createdAt != db.createdAt)
            updateMetaInfo(current, "date_created")
        if (current.externalFormId != db.externalFormId)
            updateMetaInfo(current, "form")
        if (current.externalProjectId != db.externalProjectId)
            updateMetaInfo(current, "project")
        if (current.userId != db.userId)
            updateMetaInfo(current, "user")
        if (current.clientObjectKey != db.clientObjectKey)
            updateMetaInfo(current, "client_object_key")
        if (current.synchronised != db.synchronised)
            updateMetaInfo(current, "synchronised")
        if (current.lat != db.lat)
            updateMetaInfo(current, "lat")
        if (current.lng != db.lng)
            updateMetaInfo(current, "lon")
        if (current.locationRadius != db.locationRadius)
            updateMetaInfo(current, "location_radius")
        if (current.locationAge != db.locationAge)
            updateMetaInfo(current, "location_age")
        if (current.applicationId != db.applicationId)
            updateMetaInfo(current, "application")
    }

    private fun updateMetaInfo(current: Report, key: String) {
        if (current.metadata == null)
            current.metadata = mutableMapOf()
        updateMetaInfo(current.metadata!!, key)
    }

    /**
     * Compares nine fields, and a change to url is recorded under the key image.
     */
    private fun updateImageMetadata(current: Image, db: Image) {
        if (current.isVisible != db.isVisible)
            updateMetaInfo(current, "is_visible")
        if (current.user != db.user)
            updateMetaInfo(current, "user")
        if (current.externalContact != db.externalContact)
            updateMetaInfo(current, "external_contact")
        if (current.url != db.url)
            updateMetaInfo(current, "image")
        if (current.lat != db.lat)
            updateMetaInfo(current, "lat")
        if (current.lng != db.lng)
            updateMetaInfo(current, "lon")
        if (current.locationRadius != db.locationRadius)
            updateMetaInfo(current, "location_radius")
        if (current.locationAge != db.locationAge)
            updateMetaInfo(current, "location_age")
        if (current.isDeleted != db.isDeleted)
            updateMetaInfo(current, "deleted")
    }

    private fun updateMetaInfo(current: Image, key: String) {
        if (current.metadata == null)
            current.metadata = mutableMapOf()
        updateMetaInfo(current.metadata!!, key)
    }

    /**
     * Signature and Sketch use the same three checks and the same keys, with name recorded as
     * printed_name.
     */
    private fun updateSignatureMetadata(current: Signature, db: Signature) {
        if (current.name != db.name)
            updateMetaInfo(current, "printed_name")
        if (current.isDeleted != db.isDeleted)
            updateMetaInfo(current, "deleted")
        if (current.image != db.image)
            updateMetaInfo(current, "image")
    }

    private fun updateMetaInfo(current: Signature, key: String) {
        if (current.metadata == null)
            current.metadata = mutableMapOf()
        updateMetaInfo(current.metadata!!, key)
    }

    private fun updateSketchMetadata(current: Sketch, db: Sketch) {
        if (current.name != db.name)
            updateMetaInfo(current, "printed_name")
        if (current.isDeleted != db.isDeleted)
            updateMetaInfo(current, "deleted")
        if (current.image != db.image)
            updateMetaInfo(current, "image")
    }

    private fun updateMetaInfo(current: Sketch, key: String) {
        if (current.metadata == null)
            current.metadata = mutableMapOf()
        updateMetaInfo(current.metadata!!, key)
    }

    /**
     * Three checks; answerId keeps its property name as its key.
     */
    private fun updateInAssignee2AnswerMetadata(current: InAssignee2Answer, db: InAssignee2Answer) {
        if (current.isDeleted != db.isDeleted)
            updateMetaInfo(current, "deleted")
        if (current.user != db.user)
            updateMetaInfo(current, "user")
        if (current.answerId != db.answerId)
            updateMetaInfo(current, "answerId")
    }

    private fun updateMetaInfo(current: InAssignee2Answer, key: String) {
        if (current.metadata == null)
            current.metadata = mutableMapOf()
        updateMetaInfo(current.metadata!!, key)
    }

    /**
     * Three checks; multiAnswerId and reportFieldId are also recorded under their property names.
     */
    private fun updateReportField2MultiAnswerMetadata(current: ReportField2MultiAnswer, db: ReportField2MultiAnswer) {
        if (current.isDeleted != db.isDeleted)
            updateMetaInfo(current, "deleted")
        if (current.multiAnswerId != db.multiAnswerId)
            updateMetaInfo(current, "multiAnswerId")
        if (current.reportFieldId != db.reportFieldId)
            updateMetaInfo(current, "reportFieldId")
    }

    private fun updateMetaInfo(current: ReportField2MultiAnswer, key: String) {
        if (current.metadata == null)
            current.metadata = mutableMapOf()
        updateMetaInfo(current.metadata!!, key)
    }

    /**
     * The assignee's userId is recorded under external_contact, and answerId under answer.
     */
    private fun updateExAssignee2AnswerMetadata(current: ExAssignee2Answer, db: ExAssignee2Answer) {
        if (current.isDeleted != db.isDeleted)
            updateMetaInfo(current, "deleted")
        if (current.userId != db.userId)
            updateMetaInfo(current, "external_contact")
        if (current.answerId != db.answerId)
            updateMetaInfo(current, "answer")
    }

    private fun updateMetaInfo(current: ExAssignee2Answer, key: String) {
        if (current.metadata == null)
            current.metadata = mutableMapOf()
        updateMetaInfo(current.metadata!!, key)
    }

    /**
     * Runs all six comparisons, but each change goes to the ExternalUser overload. A put for an
     * ExternalUser therefore still costs a read of the stored row while leaving its metadata as
     * the caller set it.
     */
    private fun updateExternalUserMetadata(current: ExternalUser, db: ExternalUser) {
        if (current.telephone != db.telephone)
            updateMetaInfo(current, "phone_number")
        if (current.firstName != db.firstName)
            updateMetaInfo(current, "first_name")
        if (current.lastName != db.lastName)
            updateMetaInfo(current, "last_name")
        if (current.company != db.company)
            updateMetaInfo(current, "company_name")
        if (current.ownerId != db.ownerId)
            updateMetaInfo(current, "owner")
        if (current.isDeleted != db.isDeleted)
            updateMetaInfo(current, "deleted")
    }

    // External user changes are not recorded in metadata
    private fun updateMetaInfo(current: ExternalUser, key: String) {}

    /**
     * Same seven checks as the Note diff, except that externalObservationId takes the place of
     * externalAnswerId and is keyed observation.
     */
    private fun updateObservationNoteMetadata(current: ObservationNote, db: ObservationNote) {
        if (current.isVisible != db.isVisible)
            updateMetaInfo(current, "is_visible")
        if (current.externalContact != db.externalContact)
            updateMetaInfo(current, "external_contact")
        if (current.author != db.author)
            updateMetaInfo(current, "user")
        if (current.externalObservationId != db.externalObservationId)
            updateMetaInfo(current, "observation")
        if (current.isDeleted != db.isDeleted)
            updateMetaInfo(current, "deleted")
        if (current.createdAt != db.createdAt)
            updateMetaInfo(current, "date_created")
        if (current.text != db.text)
            updateMetaInfo(current, "text")
    }

    private fun updateMetaInfo(current: ObservationNote, key: String) {
        if (current.metadata == null)
            current.metadata = mutableMapOf()
        updateMetaInfo(current.metadata!!, key)
    }

    fun log(message: String) {
    }
}

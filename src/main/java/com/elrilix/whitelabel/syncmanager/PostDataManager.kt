/*
 * Posts locally changed rows to the server one root at a time, blocking the calling thread for
 * every database and network call. postRoot picks the posting routine for the root's type. Each
 * routine posts dirty children before the row that needs their server ids, going through post,
 * which guards against double sends with PostingTracker and records the reply with markPosted.
 * Only when the reloaded root has a server id and no dirty row remains under it does postRoot put
 * its Synchronization and mark the root synchronised. Helpers such as PostReportFieldsFunc and
 * PostAnswersFunc receive this instance and share its postingTracker.
 */
package com.elrilix.whitelabel.syncmanager

import android.content.Context
import android.util.Log
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.CorrectiveActionTable
import com.elrilix.whitelabel.db.ExAssignee2AnswerTable
import com.elrilix.whitelabel.db.ExternalUserTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.InAssignee2AnswerTable
import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.db.NoteTable
import com.elrilix.whitelabel.db.ObservationNoteTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.ReportField2MultiAnswerTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.db.SketchTable
import com.elrilix.whitelabel.db.SynchronizationTable
import com.elrilix.whitelabel.db.Table
import com.elrilix.whitelabel.db.ToolboxNoteTable
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.putBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.DbModel
import com.elrilix.whitelabel.model.DeleteableModel
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ObservationNote
import com.elrilix.whitelabel.model.Quinternion
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.SketchOwnerType
import com.elrilix.whitelabel.model.SynchronizedDbModel
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.synchelper.db.IDBScanHelper
import com.elrilix.whitelabel.synchelper.util.Roots
import com.google.gson.JsonObject
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import java.io.File
import java.util.Base64

/**
 * Objects being posted right now, so that no object is sent twice at once.
 */
class PostingTracker {
    /**
     * Keys have the form table:_id, built from the table's string form and the row's local _id, so
     * the same _id in two tables gives two keys.
     */
    private val postings = HashSet<String>()

    private fun key(obj: DbModel, table: Any) = "$table:${obj._id}"

    @Synchronized
    fun addPosting(obj: DbModel, table: Any) = postings.add(key(obj, table))

    @Synchronized
    fun removePosting(obj: DbModel, table: Any) {
        postings.remove(key(obj, table))
    }
}

/**
 * Posts one root at a time, blocking, children before the object that names them. Each object
 * posted gets its server id written back and its dirty flag cleared; one that fails stays dirty,
 * and whatever depends on it waits for the next sync.
 */
class PostDataManager(val db: StorIOSQLite, val service: NetworkService, val scan: IDBScanHelper, private val context: Context) {
    val postingTracker = PostingTracker()

    /**
     * True once the root and all below it are posted and its synchronization is put.
     */
    fun postRoot(root: SynchronizedDbModel): Boolean {
        // A root of any other type posts nothing and goes straight to the checks below.
        when (root) {
            is Report -> postReport(root)
            is Observation -> postObservation(root)
            is ToolboxTalk -> postToolboxTalk(root)
            is Lesson -> postLesson(root)
        }
        // Re-read from the database, because posting wrote the server id into the stored row
        // rather than into root. A row that is gone ends with false.
        val current = reload(root) ?: return false
        // If the root still has no server id, or any row under it is still dirty (found by a full
        // dirty-table scan), the root waits for the next sync.
        if (current.id == null || scan.rootsWithDirtyData().any { it.javaClass == root.javaClass && it._id == root._id }) return false
        val sync = scan.toSynchronization(current) ?: return false
        // The stored node keeps the root's pending put until the server has it.
        if (sync._id == null) db.putBlocking(sync)
        // False when this node is already being put.
        if (!postingTracker.addPosting(sync, SynchronizationTable)) return false
        return try {
            // The root's server id goes out in a copy of the node, and sync itself is unchanged.
            service.putSynchronization(sync.copy(id = current.id))
                    .flatMap(PostSynchronizationsFunc(sync, this))
                    .doOnTerminate(PostSynchronizationsAction(sync, this))
                    .toBlocking().single()
            // The root is flagged synchronised only after the put succeeds.
            current.synchronised = true
            db.putBlocking(current)
            true
        } catch (e: Exception) {
            Log.w(TAG, "synchronization of ${sync.type} ${sync.objectId} kept for the next sync", e)
            false
        }
    }

    private fun postReport(report: Report) {
        // A failed report post returns null, and its fields are skipped because they need the
        // report's server id.
        val posted = postIfNeeded(report, ReportTable) ?: return
        getListBlocking(db, ReportField::class.java, ReportFieldTable.reportQuery(posted._id, posted.id)).forEach { field ->
            if (field.externalReportId != posted.id) {
                field.externalReportId = posted.id
                db.putBlocking(field)
            }
            // A field is posted when it, or any photo, snapshot, signature, sketch or multi-answer
            // link of it, is dirty.
            if (field.dirtyAt != null || reportFieldDirtyChildIds(field).isNotEmpty()) postReportField(field)
        }
    }

    private fun postReportField(field: ReportField) {
        if (!postingTracker.addPosting(field, ReportFieldTable)) return
        try {
            PostReportFieldsChildren(field, this).invoke(null)
            // A field with no local _id throws here and ends in the catch, which releases the
            // tracker entry.
            val ids = listOf(field._id!!)
            // Five lists of the field's rows, with deleted ones left out: photos, signatures,
            // sketches, map snapshots and multi-answer links.
            val children = Quinternion(
                    getListBlocking(db, Image::class.java, ImageTable.ownersQueryIgnoreDeleted(ImageOwnerType.REPORT_FIELD, ids)),
                    getListBlocking(db, Signature::class.java, SignatureTable.ownersQueryIgnoreDeleted(SignatureOwnerType.REPORT_FIELD, ids)),
                    getListBlocking(db, Sketch::class.java, SketchTable.ownersQueryIgnoreDeleted(SketchOwnerType.REPORT_FIELD, ids)),
                    getListBlocking(db, Image::class.java, ImageTable.ownersQueryIgnoreDeleted(ImageOwnerType.MAP_SNAPSHOT, ids)),
                    getListBlocking(db, ReportField2MultiAnswer::class.java, ReportField2MultiAnswerTable.reportFieldIgnoreDeletedQuery(ids)))
            // lastOrDefault(null) lets a chain that emits nothing end without an error.
            Observable.just(children).flatMap(PostReportFieldsFunc(field, this)).toBlocking().lastOrDefault(null)
        } catch (e: Exception) {
            postingTracker.removePosting(field, ReportFieldTable)
            Log.w(TAG, "report field ${field._id} kept for the next sync", e)
        }
    }

    private fun postObservation(observation: Observation) {
        // Same rule as reports: without the observation's server id, its notes and answers are
        // skipped.
        val posted = postIfNeeded(observation, ObservationTable) ?: return
        getListBlocking(db, ObservationNote::class.java, ObservationNoteTable.observationQuery(posted._id, posted.id))
                .filter { it.dirtyAt != null }
                .forEach { post(it, ObservationNoteTable) { note -> note.externalObservationId = posted.id } }
        // Every answer is visited, dirty or not, because its external assignees may still need
        // posting. The observation's server id is set only in memory here.
        getListBlocking(db, Answer::class.java, AnswerTable.observationQuery(posted._id, posted.id)).forEach { answer ->
            answer.externalObservationId = posted.id
            postAnswer(answer)
        }
    }

    private fun postAnswer(answer: Answer) {
        // remote is empty while the answer has no server id. An answer with no local _id throws
        // out of postRoot.
        val local = listOf(answer._id!!)
        val remote = listOfNotNull(answer.id)
        val images = getListBlocking(db, Image::class.java, ImageTable.ownerQuery(ImageOwnerType.ANSWER, answer._id!!))
        val notes = getListBlocking(db, Note::class.java, NoteTable.answerQuery(local, remote))
        val actions = getListBlocking(db, CorrectiveAction::class.java, CorrectiveActionTable.answerQuery(local, remote))
        val internals = getListBlocking(db, InAssignee2Answer::class.java, InAssignee2AnswerTable.answerQuery(local, remote))
        val children = images + notes + actions + internals
        // Clean answers with clean children skip straight to the external assignees.
        if (answer.dirtyAt != null || children.any { it.dirtyAt != null }) {
            postImages(images.filter { it.dirtyAt != null })
            notes.filter { it.dirtyAt != null }.forEach { post(it, NoteTable) }
            actions.filter { it.dirtyAt != null }.forEach { post(it, CorrectiveActionTable) }
            // Any posted child still dirty after its post, from a failure or a change made
            // meanwhile, holds the answer back. A child no longer stored counts as clean.
            if ((images + notes + actions).any { reload(it)?.dirtyAt != null }) return
            if (!postingTracker.addPosting(answer, AnswerTable)) return
            answer.internalAssignes = internals
            val posted = try {
                // Children are re-read so that the server ids their posts wrote back are the ones
                // sent.
                Observable.just(Triple(reloadAll(images), reloadAll(notes), reloadAll(actions)))
                        .flatMap(PostAnswersFunc(answer, this)).toBlocking().single()
            } catch (e: Exception) {
                Log.w(TAG, "answer ${answer._id} kept for the next sync", e)
                return
            }
            // The internal assignees travel inside the answer.
            internals.filter { it.dirtyAt != null }.forEach { markPosted(it, InAssignee2AnswerTable, it.id) { a -> a.answerId = posted.id } }
        }
        // External assignees need the answer's server id, so without it, or with the answer gone,
        // they wait.
        val answerId = reload(answer)?.id ?: return
        getListBlocking(db, ExAssignee2Answer::class.java, ExAssignee2AnswerTable.answerQuery(local, remote)).filter { it.dirtyAt != null }.forEach {
            val user = it.localUserId?.let { id -> getBlocking(db, ExternalUser::class.java, ExternalUserTable.idQuery(id)) }
            // A dirty user is posted first and its new server id is used, while a failed user post
            // gives null. Otherwise the user's server id is used, or the link's own userId when
            // there is no user row or that row has no server id. Example: a dirty user posted as
            // 55 sends the link with userId 55.
            val userId = if (user?.dirtyAt != null) post(user, ExternalUserTable)?.id else user?.id ?: it.userId
            // With no user id, the link is not posted and stays dirty.
            if (userId != null) post(it, ExAssignee2AnswerTable) { a -> a.userId = userId; a.answerId = answerId }
        }
    }

    /**
     * The talk and the lesson are posted after their media, with the media's server ids.
     */
    private fun postToolboxTalk(talk: ToolboxTalk) {
        val images = getListBlocking(db, Image::class.java, ImageTable.ownerQuery(ImageOwnerType.TOOLBOX_TALK, talk._id!!))
        val signatures = getListBlocking(db, Signature::class.java, SignatureTable.ownerQuery(SignatureOwnerType.TOOLBOX_TALK, talk._id!!))
        // Signature server ids go under the signatures key, and postOthers posts the dirty
        // signatures before the talk.
        val posted = postWithMedia(talk, ToolboxTalkTable, images, mapOf("signatures" to signatures)) {
            postSignatures(signatures.filter { it.dirtyAt != null })
        } ?: return
        // Notes need the talk's server id, so they follow the talk.
        getListBlocking(db, ToolboxNote::class.java, ToolboxNoteTable.talkQuery(posted._id, posted.id))
                .filter { it.dirtyAt != null }
                .forEach { post(it, ToolboxNoteTable) { note -> note.externalAnswerId = posted.id } }
    }

    private fun postLesson(lesson: Lesson) {
        postWithMedia(lesson, LessonTable, getListBlocking(db, Image::class.java, ImageTable.ownerQuery(ImageOwnerType.LESSON, lesson._id!!)))
    }

    private fun <T : DirtyStateDbModel> postWithMedia(obj: T, table: Table<T>, images: List<Image>,
            others: Map<String, List<DirtyStateDbModel>> = emptyMap(), postOthers: () -> Unit = {}): T? {
        // Taken before posting, so a child cleaned by its post still counts as a change the parent
        // must send.
        val dirty = (images + others.values.flatten()).filter { it.dirtyAt != null }
        postImages(images.filter { it.dirtyAt != null })
        postOthers()
        // Any child still dirty after posting leaves the parent unposted and returns null.
        if (dirty.any { reload(it)?.dirtyAt != null }) return null
        // When nothing changed and the object is already on the server, obj is returned unposted,
        // so callers go on to its children.
        if (obj.dirtyAt == null && obj.id != null && dirty.isEmpty()) return obj
        val ids = mapOf("photos" to images) + others
        // Each list is re-read, deleted rows are dropped and rows without a server id are left
        // out. Example: photos with server ids 7 and null plus a deleted one give photos [7].
        return post(obj, table, ids.mapValues { (_, list) -> reloadAll(list).filter { it !is DeleteableModel || !it.isDeleted }.mapNotNull { it.id } })
    }

    /**
     * Posts when the row is dirty or has never reached the server; otherwise returns it unchanged.
     */
    private fun <T : DirtyStateDbModel> postIfNeeded(obj: T, table: Table<T>): T? =
            if (obj.dirtyAt != null || obj.id == null) post(obj, table) else obj

    fun postImages(images: List<Image>) = images.forEach { image ->
        // A photo taken on the device travels as the file's bytes; the server answers with its url.
        val file = image.filename?.let { File(it).takeIf { f -> f.isAbsolute } ?: File(context.filesDir, it) }
        // Bytes are sent only while the image has no url and the file exists; otherwise image_data
        // is null. Example: an image whose url is set sends no bytes even when the file is
        // present.
        val data = if (image.url == null && file?.isFile == true) Base64.getEncoder().encodeToString(file.readBytes()) else null
        post(image, ImageTable, mapOf("image_data" to data))
    }

    fun postSignatures(signatures: List<Signature>) = signatures.forEach { signature ->
        postDrawing(signature, SignatureTable, ImageOwnerType.SIGNATURE) { s, id -> s.externalImageId = id }
    }

    fun postSketches(sketches: List<Sketch>) = sketches.forEach { sketch ->
        postDrawing(sketch, SketchTable, ImageOwnerType.SKETCH) { s, id -> s.externalImageId = id }
    }

    /**
     * A signature or sketch names its drawn image, which is posted first.
     */
    private fun <T : DirtyStateDbModel> postDrawing(drawing: T, table: Table<T>, ownerType: ImageOwnerType, setImage: (T, Long?) -> Unit) {
        // Images are found by the drawing's local _id, which must be set.
        val images = getListBlocking(db, Image::class.java, ImageTable.ownerQuery(ownerType, drawing._id!!))
        postImages(images.filter { it.dirtyAt != null })
        // Deleted images are dropped before the dirty check and before the image id is chosen.
        val posted = reloadAll(images).filter { !it.isDeleted }
        // An image still dirty leaves the drawing for the next sync.
        if (posted.any { it.dirtyAt != null }) return
        // The first remaining image's server id is linked, or null when there is none.
        post(drawing, table) { setImage(it, posted.firstOrNull()?.id) }
    }

    /**
     * Each link is posted on its own, so one failing does not stop the rest.
     */
    fun postReportField2MultiAnswer(multis: List<ReportField2MultiAnswer>) = multis.forEach { post(it, ReportField2MultiAnswerTable) }

    fun reportFieldDirtyChildIds(field: ReportField): List<Long> {
        // A field with no local _id has no children to report. Otherwise the result is the local
        // _ids of its dirty children.
        val id = field._id ?: return listOf()
        return (getListBlocking(db, Image::class.java, ImageTable.ownerQuery(ImageOwnerType.REPORT_FIELD, id)) +
                getListBlocking(db, Image::class.java, ImageTable.ownerQuery(ImageOwnerType.MAP_SNAPSHOT, id)) +
                getListBlocking(db, Signature::class.java, SignatureTable.ownerQuery(SignatureOwnerType.REPORT_FIELD, id)) +
                getListBlocking(db, Sketch::class.java, SketchTable.ownerQuery(SketchOwnerType.REPORT_FIELD, id)) +
                getListBlocking(db, ReportField2MultiAnswer::class.java, ReportField2MultiAnswerTable.reportFieldQuery(id, field.id)))
                .filter { it.dirtyAt != null }.mapNotNull { it._id }
    }

    /**
     * Deferred, so nothing is written until subscribed. The stored answer gets id as its server
     * id, setId in its setId field and this answer's externalObservationId.
     */
    fun updateAnswer(answer: Answer, clazz: Class<Answer>, id: Long?, setId: Long): Observable<Answer> =
            Observable.fromCallable {
                markPosted(answer, AnswerTable, id) { it.setId = setId; it.externalObservationId = answer.externalObservationId }
            }

    /**
     * The server id comes from the response's id field, and the report's server id is carried onto
     * the stored row.
     */
    fun updateReportFields(field: ReportField, response: JsonObject): Observable<ReportField> =
            Observable.fromCallable { markPosted(field, ReportFieldTable, response.get("id").asLong) { it.externalReportId = field.externalReportId } }

    /**
     * Stores the object, matched by its local _id, as done: synchronised and no longer dirty.
     */
    fun <T> update(obj: T, clazz: Class<T>, id: Long?): Observable<T> = Observable.fromCallable {
        // The id argument becomes the local _id, so the put addresses that row.
        if (obj is DbModel) obj._id = id
        if (obj is SynchronizedDbModel) obj.synchronised = true
        if (obj is DirtyStateDbModel) obj.dirtyAt = null
        db.putBlocking(obj)
        obj
    }

    /**
     * change sets the links to already posted objects, on the object sent and on the stored row.
     */
    private fun <T : DirtyStateDbModel> post(obj: T, table: Table<T>, extra: Map<String, Any?> = emptyMap(), change: (T) -> Unit = {}): T? {
        // A row already being posted returns null, which callers treat like a failed post.
        if (!postingTracker.addPosting(obj, table)) return null
        return try {
            // Applied before sending so the links travel in the request, and again inside
            // markPosted on the freshly read row.
            change(obj)
            // One request per row, named by the table's TABLE value, with extra sent alongside the
            // object.
            val response = service.post(table.TABLE, obj, extra).toBlocking().single()
            // The reply's id field is the server id. A reply without one throws and lands in the
            // catch.
            markPosted(obj, table, response.get("id").asLong) {
                change(it)
                // The server answers a posted photo with its url.
                if (it is Image) response.get("image")?.takeIf { url -> url.isJsonPrimitive }?.let { url -> it.url = url.asString }
            }
        } catch (e: Exception) {
            Log.w(TAG, "${table.TABLE} ${obj._id} kept for the next sync", e)
            null
        } finally {
            // Released on success and failure alike, so a failed row can be tried again.
            postingTracker.removePosting(obj, table)
        }
    }

    /**
     * Writes the server id into the stored row. A change made while the post was on its way keeps
     * the row dirty, so it goes with the next sync.
     */
    private fun <T : DirtyStateDbModel> markPosted(obj: T, table: Table<T>, id: Long?, change: (T) -> Unit = {}): T {
        @Suppress("UNCHECKED_CAST")
        val current = obj._id?.let { getBlocking(db, obj.javaClass as Class<T>, table.idQuery(it)) } ?: obj
        current.id = id
        // Example: a row posted with dirtyAt 100 and edited meanwhile to 150 stays dirty, because
        // 150 is not 100.
        if (current.dirtyAt == obj.dirtyAt) current.dirtyAt = null
        change(current)
        db.putBlocking(current)
        return current
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : DbModel> reload(obj: T): T? {
        // Only classes listed in Roots.dirtyTables, matched exactly, are re-read. Any other class,
        // such as ExternalUser, comes back as the same object, and a listed row with no _id gives
        // null.
        val table = Roots.dirtyTables.firstOrNull { it.first == obj.javaClass }?.second ?: return obj
        return obj._id?.let { getBlocking(db, obj.javaClass as Class<T>, table.idQuery(it)) }
    }

    /**
     * Rows no longer stored drop out.
     */
    private fun <T : DbModel> reloadAll(list: List<T>) = list.mapNotNull { reload(it) }

    companion object {
        private const val TAG = "PostDataManager"
    }
}

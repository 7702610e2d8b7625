/*
 * Finds, from the local database, the root objects that still need syncing and turns them into
 * Synchronization nodes. rootsWithDirtyData reads the dirty rows of every table in
 * Roots.dirtyTables and climbs each one to its root through parentOf and find. unsyncedRoots adds
 * the stored roots never marked synchronised. loadDirtyDataWithParents runs that scan on the io
 * scheduler and converts each root with toSynchronization. All reads block the calling thread.
 */
package com.elrilix.whitelabel.synchelper.db

import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.db.SketchTable
import com.elrilix.whitelabel.db.SynchronizationTable
import com.elrilix.whitelabel.db.Table
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.DbModel
import com.elrilix.whitelabel.model.DeleteableModel
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ObservationNote
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.SynchronizedDbModel
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.util.Roots
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import rx.schedulers.Schedulers

/**
 * Implemented by DBScanHelper; PostDataManager and RootSyncValidatorFacade use it through this
 * type.
 */
interface IDBScanHelper {
    fun loadDirtyDataWithParents(): Observable<List<Synchronization>>
    fun rootsWithDirtyData(): List<SynchronizedDbModel>
    fun unsyncedRoots(): List<SynchronizedDbModel>
    fun rootOf(obj: DbModel): SynchronizedDbModel?
    fun toSynchronization(root: SynchronizedDbModel): Synchronization?
}

/**
 * Finds the roots that still have something to send by walking every dirty row up to its root.
 */
class DBScanHelper(val db: StorIOSQLite) : IDBScanHelper {

    /**
     * Emits one list per subscription. Roots without a local _id drop out, because
     * toSynchronization returns null for them.
     */
    override fun loadDirtyDataWithParents(): Observable<List<Synchronization>> =
            Observable.fromCallable { unsyncedRoots().mapNotNull { toSynchronization(it) } }.subscribeOn(Schedulers.io())

    /**
     * Roots that are dirty themselves or have a dirty row below them.
     */
    override fun rootsWithDirtyData(): List<SynchronizedDbModel> =
            Roots.dirtyTables.flatMap { (clazz, table) -> db.getListBlocking(clazz, table.dirtyQuery()) }
                    .mapNotNull { rootOf(it) }.filter { pending(it) }.distinctBy { key(it) }

    /**
     * Also the roots whose synchronization was never put, though all their rows are posted.
     */
    override fun unsyncedRoots(): List<SynchronizedDbModel> = (rootsWithDirtyData() +
            Roots.rootTables.flatMap { (clazz, table) -> db.getListBlocking(clazz, table.allQuery()) }
                    .filter { !it.synchronised && pending(it) }).distinctBy { key(it) }

    /**
     * Climbs from obj through parentOf until it reaches a SynchronizedDbModel that is not itself a
     * Synchronization, and a row of such a type is its own root. A Synchronization has no parent
     * in parentOf, so passing one yields null. Any row whose parent chain breaks at a missing row
     * also yields null. Example: a Note whose answerId and externalAnswerId match no stored Answer
     * returns null.
     */
    override fun rootOf(obj: DbModel): SynchronizedDbModel? {
        var current: DbModel? = obj
        while (current != null && (current !is SynchronizedDbModel || current is Synchronization)) current = parentOf(current)
        // The loop only exits on null or on a SynchronizedDbModel, so this cast holds.
        return current as SynchronizedDbModel?
    }

    /**
     * Null when the root has no local _id. The node takes the _id of a stored Synchronization with
     * the same type name and object id, or null when none is stored. dirtyAt and synchronised are
     * copied from the root, and the server id is left null.
     */
    override fun toSynchronization(root: SynchronizedDbModel): Synchronization? = root._id?.let { id ->
        val type = root.javaClass.simpleName
        Synchronization(db.getBlocking(Synchronization::class.java, SynchronizationTable.objectQuery(type, id))?._id,
                null, root.dirtyAt, type, id, synchronised = root.synchronised)
    }

    // A root deleted before it ever reached the server has nothing to send, nor has a report left
    // empty (still temporary).
    private fun pending(root: SynchronizedDbModel) = !(root is DeleteableModel && root.isDeleted && root.id == null) && !(root is Report && root.temporary)

    /**
     * Class name plus local _id, so Report 5 and Observation 5 stay apart as Report:5 and
     * Observation:5.
     */
    private fun key(root: DbModel) = "${root.javaClass.simpleName}:${root._id}"

    /**
     * Maps each child type to its parent row, and roots or any unlisted type return null, which
     * ends the climb in rootOf. A signature whose owner type is anything other than REPORT_FIELD
     * is looked up as a toolbox talk.
     */
    private fun parentOf(obj: DbModel): DbModel? = when (obj) {
        is ReportField -> find(Report::class.java, ReportTable, obj.reportId, obj.externalReportId)
        is ReportField2MultiAnswer -> find(ReportField::class.java, ReportFieldTable, obj.localReportFieldId, obj.reportFieldId)
        is Image -> when (obj.ownerType) {
            // Photos and map snapshots both hang off a report field. Image owners are found by
            // local id only, with no server-id fallback.
            ImageOwnerType.REPORT_FIELD, ImageOwnerType.MAP_SNAPSHOT -> find(ReportField::class.java, ReportFieldTable, obj.ownerId)
            ImageOwnerType.SIGNATURE -> find(Signature::class.java, SignatureTable, obj.ownerId)
            ImageOwnerType.SKETCH -> find(Sketch::class.java, SketchTable, obj.ownerId)
            ImageOwnerType.ANSWER -> find(Answer::class.java, AnswerTable, obj.ownerId)
            ImageOwnerType.LESSON -> find(Lesson::class.java, LessonTable, obj.ownerId)
            ImageOwnerType.TOOLBOX_TALK -> find(ToolboxTalk::class.java, ToolboxTalkTable, obj.ownerId)
        }
        is Signature -> if (obj.ownerType == SignatureOwnerType.REPORT_FIELD) find(ReportField::class.java, ReportFieldTable, obj.ownerId)
                        else find(ToolboxTalk::class.java, ToolboxTalkTable, obj.ownerId)
        is Sketch -> find(ReportField::class.java, ReportFieldTable, obj.ownerId)
        is Answer -> find(Observation::class.java, ObservationTable, obj.localObservationId, obj.externalObservationId)
        is ObservationNote -> find(Observation::class.java, ObservationTable, obj.observationId, obj.externalObservationId)
        is Note -> find(Answer::class.java, AnswerTable, obj.answerId, obj.externalAnswerId)
        is CorrectiveAction -> find(Answer::class.java, AnswerTable, obj.answerId, obj.externalAnswerId)
        is InAssignee2Answer -> find(Answer::class.java, AnswerTable, obj.localAnswerId, obj.answerId)
        is ExAssignee2Answer -> find(Answer::class.java, AnswerTable, obj.localAnswerId, obj.answerId)
        is ToolboxNote -> find(ToolboxTalk::class.java, ToolboxTalkTable, obj.toolboxTalkId, obj.externalAnswerId)
        else -> null
    }

    /**
     * Tries the local id first and falls back to the server id when localId is null or no row has
     * it. Example: localId 4 with no row 4 and id 90 returns the row whose server id is 90, and
     * both null returns null.
     */
    private fun <T> find(clazz: Class<T>, table: Table<*>, localId: Long?, id: Long? = null): T? =
            localId?.let { db.getBlocking(clazz, table.idQuery(it)) } ?: id?.let { db.getBlocking(clazz, table.externalIdQuery(it)) }
}

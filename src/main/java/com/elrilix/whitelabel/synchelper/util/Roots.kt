/*
 * Holds the fixed table lists the sync code scans: rootTables for the four root types, dirtyTables
 * for those plus the child tables, and roots for the roots' simple class names. same decides when
 * two Synchronization nodes stand for the same root. convertRootTo climbs a row to its root
 * through an IDBScanHelper and converts that root to a node.
 */
package com.elrilix.whitelabel.synchelper.util

import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.CorrectiveActionTable
import com.elrilix.whitelabel.db.ExAssignee2AnswerTable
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
import com.elrilix.whitelabel.db.Table
import com.elrilix.whitelabel.db.ToolboxNoteTable
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ObservationNote
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.SynchronizedDbModel
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.synchelper.db.IDBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization

/**
 * The objects a user creates, each the top of a tree of rows that sync together. A
 * Synchronization names them by simple class name.
 */
object Roots {
    /**
     * Each root class is paired with the table holding its rows. DBScanHelper.unsyncedRoots scans
     * these with allQuery in this order, after the roots already found dirty.
     */
    val rootTables: List<Pair<Class<out SynchronizedDbModel>, Table<*>>> = listOf(Report::class.java to ReportTable,
            Observation::class.java to ObservationTable, ToolboxTalk::class.java to ToolboxTalkTable, Lesson::class.java to LessonTable)

    /**
     * Simple names such as Report, the same strings toSynchronization writes into
     * Synchronization.type. Renaming a root class therefore changes the type names stored in
     * nodes.
     */
    val roots: List<String> = rootTables.map { it.first.simpleName }

    /**
     * Every table whose rows can hold changes not yet posted, roots included.
     */
    val dirtyTables: List<Pair<Class<out DirtyStateDbModel>, Table<*>>> = rootTables + listOf(ReportField::class.java to ReportFieldTable,
            ReportField2MultiAnswer::class.java to ReportField2MultiAnswerTable, Image::class.java to ImageTable,
            Signature::class.java to SignatureTable, Sketch::class.java to SketchTable, Answer::class.java to AnswerTable,
            ObservationNote::class.java to ObservationNoteTable, Note::class.java to NoteTable,
            CorrectiveAction::class.java to CorrectiveActionTable, InAssignee2Answer::class.java to InAssignee2AnswerTable,
            ExAssignee2Answer::class.java to ExAssignee2AnswerTable, ToolboxNote::class.java to ToolboxNoteTable)

    /**
     * Compares only type and objectId, ignoring _id, server id, dirtyAt and synchronised, so nodes
     * built at different times for Report 5 count as the same. GraphScanHelper relies on this to
     * keep one entry per root.
     */
    fun same(a: Synchronization, b: Synchronization) = a.type == b.type && a.objectId == b.objectId
}

/**
 * A row's root as a Synchronization; null when the row belongs to no stored root.
 */
fun DirtyStateDbModel.convertRootTo(dbScanHelper: IDBScanHelper): Synchronization? =
        dbScanHelper.rootOf(this)?.let { dbScanHelper.toSynchronization(it) }

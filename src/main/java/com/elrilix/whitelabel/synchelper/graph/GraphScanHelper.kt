/*
 * An in-memory list of Synchronization nodes, held in a Variable so callers can observe it. add
 * keeps one entry per root as judged by Roots.same. The three writers are synchronized on this
 * instance and each replaces the whole list, while the readers are not synchronized and return the
 * current list or the Variable itself.
 */
package com.elrilix.whitelabel.synchelper.graph

import com.elrilix.whitelabel.synchelper.db.IDBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.util.Roots
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable

interface IGraphScanHelper {
    fun add(sync: Synchronization)
    fun remove(sync: Synchronization)
    fun stop()
    fun getRootGraphAsObservable(): Observable<List<Synchronization>>
    fun getRootGraph(): List<Synchronization>
    fun getGraph(): Variable<List<Synchronization>>
}

/**
 * The roots that still have unsynced data, one entry per root.
 */
class GraphScanHelper(db: StorIOSQLite, dbScanHelper: IDBScanHelper) : IGraphScanHelper {
    private val graph = Variable<List<Synchronization>>(listOf())

    @Synchronized
    override fun add(sync: Synchronization) {
        // An older node for the same root is dropped and the new one appended, so re-adding moves
        // that root to the end of the list.
        graph.value = graph.value.filterNot { Roots.same(it, sync) } + sync
    }

    @Synchronized
    override fun remove(sync: Synchronization) {
        // The value is assigned only when a matching node exists.
        if (graph.value.any { Roots.same(it, sync) }) graph.value = graph.value.filterNot { Roots.same(it, sync) }
    }

    @Synchronized
    override fun stop() {
        graph.value = listOf()
    }

    override fun getRootGraphAsObservable(): Observable<List<Synchronization>> = graph.asObservable()

    override fun getRootGraph(): List<Synchronization> = graph.value

    override fun getGraph(): Variable<List<Synchronization>> = graph
}

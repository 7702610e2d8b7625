/*
 * validateParentStatus rescans the database. If the given node's root is still unsynced, it puts
 * the node into the graph and asks the SyncManager for a sync; otherwise it drops the node.
 * removeParent drops the node without checking.
 */
package com.elrilix.whitelabel.synchelper.validator.queue

import com.elrilix.whitelabel.synchelper.db.IDBScanHelper
import com.elrilix.whitelabel.synchelper.graph.IGraphScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.validator.IRootSyncValidator
import com.elrilix.whitelabel.syncmanager.SyncManager

/**
 * Keeps a root in the graph while it has anything left to send, and asks for a sync when it has.
 */
class RootSyncValidatorFacade(val dbScanHelper: IDBScanHelper, val graphHelper: IGraphScanHelper) : IRootSyncValidator {
    /**
     * Null until setSyncManager is called. Before that, validation still updates the graph but
     * requests no sync.
     */
    private var syncManager: SyncManager? = null

    override fun setSyncManager(syncManager: SyncManager) {
        this.syncManager = syncManager
    }

    override fun stop() {}

    override fun validateParentStatus(sync: Synchronization) {
        // Runs a full unsyncedRoots scan on each call, matching by simple class name and local
        // _id.
        if (dbScanHelper.unsyncedRoots().any { it.javaClass.simpleName == sync.type && it._id == sync.objectId }) {
            graphHelper.add(sync)
            syncManager?.requestSync()
        } else {
            graphHelper.remove(sync)
        }
    }

    override fun removeParent(sync: Synchronization) = graphHelper.remove(sync)
}

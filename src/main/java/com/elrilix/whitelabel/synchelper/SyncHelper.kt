/*
 * Keeps the sync status of root records up to date. It does this by combining a database scanner,
 * a graph scanner and a validator that all share one database. init must run first to give the
 * validator its sync manager and record the current user id. Root changes are converted into
 * Synchronization entries through the database scanner, then passed to the graph helper and the
 * validator. fetchData validates dirty roots loaded from the database, and the graph getters read
 * the result from the graph helper.
 */
package com.elrilix.whitelabel.synchelper

import android.util.Log
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.SynchronizedDbModel
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.db.IDBScanHelper
import com.elrilix.whitelabel.synchelper.graph.GraphScanHelper
import com.elrilix.whitelabel.synchelper.graph.IGraphScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.util.Roots
import com.elrilix.whitelabel.synchelper.util.convertRootTo
import com.elrilix.whitelabel.synchelper.validator.IRootSyncValidator
import com.elrilix.whitelabel.synchelper.validator.queue.RootSyncValidatorFacade
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import javax.inject.Inject

class SyncHelper(val db: StorIOSQLite) : ISyncHelper {

    /**
     * This flag is set only inside the subscription callback, so it stays false until the first
     * batch of dirty data arrives.
     */
    private var hasInitialFetch = false
    @Inject
    lateinit var syncManager: SyncManager

    /**
     * Property initialisers run in declaration order, and this one must come first because the
     * graph helper and the validator below are built from it.
     */
    var dbScanHelper : IDBScanHelper = DBScanHelper(db)

    private var graphHelper : IGraphScanHelper = GraphScanHelper(db, dbScanHelper)

    private var rootSyncValidator : IRootSyncValidator = RootSyncValidatorFacade(dbScanHelper, graphHelper)

    companion object {
        const val KEY_ROOT = "SyncHelperRoot"
        const val KEY_TAG = "SyncHelper"
        // Because this lives in the companion object, every SyncHelper instance shares it. init
        // sets it to null when the account has no user.
        var currentUserId : Long? = 0L
    }

    override fun init(syncManager: SyncManager) {
        this.syncManager = syncManager
        rootSyncValidator.setSyncManager(syncManager)

        val user = syncManager.accountManager.user
        currentUserId = user?.id
    }

    override fun updateUserId(userId: Long) {
        currentUserId = userId
    }

    override fun stop() {
        rootSyncValidator.stop()
        graphHelper.stop()
    }


    override fun fetchData() {
        // Only fetch the initial data once.
        if (hasInitialFetch) {
            return
        }

        // Validate every dirty root object loaded from the database.
        dbScanHelper.loadDirtyDataWithParents().subscribe {
            Log.d(KEY_TAG, "fetch initial data object <- $it")
            hasInitialFetch = true

            // Only entries whose type is listed in Roots.roots are validated. Any other dirty
            // record in the batch is ignored.
            it.filter {
                Roots.roots.contains(it.type)
            }.forEach {
                rootSyncValidator.validateParentStatus(it)
            }
        }

    }

    override fun removeRootObject(obj: DirtyStateDbModel) {
        if (obj is SynchronizedDbModel) {
            Log.d(KEY_ROOT, "removeRootObject <- ${obj._id} sync: ${obj.synchronised}")
        }

        // When the object cannot be converted into a root Synchronization, the method returns
        // without touching the graph or the validator.
        val rootSync = obj.convertRootTo(dbScanHelper) ?: return

        // The entry is taken out of the graph first, and the validator then drops it as a parent.
        graphHelper.remove(rootSync)
        rootSyncValidator.removeParent(rootSync)
    }

    override fun updateRootObject(obj: DirtyStateDbModel) {
        if (obj is SynchronizedDbModel) {
            Log.d(KEY_ROOT, "updateRootObject <- ${obj._id} sync: ${obj.synchronised}")
        }

        Log.d(KEY_TAG, "try to update root object <- $obj")

        val rootSync = obj.convertRootTo(dbScanHelper) ?: return
        // An update goes only to the validator. The graph helper is not called here, unlike in
        // removeRootObject.
        rootSyncValidator.validateParentStatus(rootSync)

    }




    /**
     * All three getters hand the call to the graph helper, as an observable, as a snapshot list or
     * as the underlying Variable.
     */
    override fun getRootSyncGraph(): Observable<List<Synchronization>> {
        return graphHelper.getRootGraphAsObservable()
    }

    override fun getRootGraph(): List<Synchronization> {
        return graphHelper.getRootGraph()
    }

    override fun getRootVariable(): Variable<List<Synchronization>> {
        return graphHelper.getGraph()
    }


}

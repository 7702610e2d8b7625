/*
 * Declares the contract for tracking the sync state of root objects. A caller initialises it with
 * a sync manager, feeds root-object changes, reads the root synchronization graph and stops it
 * when finished.
 */
package com.elrilix.whitelabel.synchelper

import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.Variable
import rx.Observable

interface ISyncHelper {

    fun init(syncManager: SyncManager)

    fun updateUserId(userId: Long)

    fun stop()

    fun removeRootObject(obj: DirtyStateDbModel)

    fun updateRootObject(obj: DirtyStateDbModel)

    fun getRootSyncGraph() : Observable<List<Synchronization>>

    fun getRootGraph() : List<Synchronization>

    fun getRootVariable() : Variable<List<Synchronization>>

    fun fetchData()

}

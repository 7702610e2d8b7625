/*
 * Turns the PUT status reply for a synchronization into a manager update of that synchronization,
 * logging the status first.
 */
package com.elrilix.whitelabel.syncmanager

import android.util.Log
import com.elrilix.whitelabel.network.PUTStatus
import com.elrilix.whitelabel.synchelper.model.Synchronization
import rx.Observable
import rx.functions.Func1

internal class PostSynchronizationsFunc(private val root: Synchronization, private val manager : PostDataManager) : Func1<PUTStatus, Observable<Synchronization>> {
    override fun call(status: PUTStatus): Observable<Synchronization> {
        Log.d("PostManager","postSynchronizations response received put status:" + status )
        // The status is only logged and never checked; the update is keyed by the root's local
        // _id, not by anything in the reply.
        return manager.update(root, Synchronization::class.java, root._id)
    }
}

/*
 * Holds one synchronization and its manager so that, when called with no arguments, it clears that
 * synchronization's SynchronizationTable entry in the shared posting tracker.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.SynchronizationTable
import com.elrilix.whitelabel.synchelper.model.Synchronization
import rx.functions.Action0

/**
 * Removes the synchronization from the posting tracker.
 */
internal class PostSynchronizationsAction(private val root: Synchronization, private val manager: PostDataManager) : Action0 {
    override fun call() {
        manager.postingTracker.removePosting(root, SynchronizationTable)
    }
}

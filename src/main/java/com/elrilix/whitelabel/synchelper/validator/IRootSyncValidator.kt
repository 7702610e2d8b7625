/*
 * Implemented by RootSyncValidatorFacade, which adds or drops a root's graph node and may ask the
 * SyncManager set here for a sync.
 */
package com.elrilix.whitelabel.synchelper.validator

import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.syncmanager.SyncManager

interface IRootSyncValidator {
    fun setSyncManager(syncManager: SyncManager)
    fun stop()
    fun validateParentStatus(sync: Synchronization)
    fun removeParent(sync: Synchronization)
}

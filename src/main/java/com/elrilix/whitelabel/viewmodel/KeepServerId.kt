package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.synchelper.util.Roots

/**
 * Stores a row that a screen has held in memory: the sync may have posted it meanwhile, and the
 * server id it wrote is kept, so the row is not posted a second time.
 */
internal fun DbMetadataHelper.putKeepingServerId(obj: DirtyStateDbModel) {
    // Only a stored row with no server id yet is looked up. Classes missing from
    // Roots.dirtyTables, and rows never stored, are written as they are.
    val local = obj._id
    if (obj.id == null && local != null) {
        Roots.dirtyTables.firstOrNull { it.first == obj.javaClass }?.let { (_, table) ->
            db.getBlocking(obj.javaClass, table.idQuery(local))?.id?.let { obj.id = it }
        }
    }
    putBlocking(obj)
}

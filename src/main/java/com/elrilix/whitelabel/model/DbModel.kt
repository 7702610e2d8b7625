package com.elrilix.whitelabel.model

/**
 * A stored row; _id is the local row id, set by the put that inserts the row.
 */
interface DbModel {
    var _id: Long?
}

/**
 * id is the server's id, null until the row has been posted or when it came from the device.
 */
interface ExternalDbModel : DbModel {
    var id: Long?
}

/**
 * dirtyAt is set while the row has local changes that still have to be posted.
 */
interface DirtyStateDbModel : ExternalDbModel {
    var dirtyAt: Long?
}

interface SynchronizedDbModel : DirtyStateDbModel {
    var synchronised: Boolean
}

/**
 * On the server models, updatedAt is filled from "date_updated".
 */
interface UpdatedAtModel {
    var updatedAt: ISO8601Date?
}

interface ActiveModel {
    val isActive: Boolean
}

/**
 * Filled from the server's "deleted" field on the models that have it.
 */
interface DeleteableModel {
    val isDeleted: Boolean
}

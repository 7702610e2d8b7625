package com.elrilix.whitelabel.synchelper.model

import com.elrilix.whitelabel.model.SynchronizedDbModel
import com.google.gson.annotations.SerializedName

/**
 * One node of the sync graph: the object of model `type` (its simple class name) whose local _id
 * is objectId, linked to the node of its parent object, if any.
 */
data class Synchronization(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,
    val type: String,
    @SerializedName("object_id") val objectId: Long,
    @SerializedName("parent_type") val parentType: String? = null,
    @SerializedName("parent_id") val parentId: Long? = null,
    override var synchronised: Boolean = false
) : SynchronizedDbModel

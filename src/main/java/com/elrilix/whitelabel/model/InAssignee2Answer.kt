package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * Assigns an answer to an app user. answerId is the answer's server id (the server names it
 * "answerId"), localAnswerId its local _id; name is the user's display name.
 */
data class InAssignee2Answer(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,
    val user: Long,
    var answerId: Long?,
    var localAnswerId: Long?,
    val name: String? = null,
    @SerializedName("deleted") override var isDeleted: Boolean = false,
    @SerializedName("fieldmeta") var metadata: MutableMap<String, MetaInfo>? = mutableMapOf()
) : DirtyStateDbModel, DeleteableModel

package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * Assigns an answer to an external user. userId and answerId are server ids; localUserId and
 * localAnswerId the local _ids of the same rows.
 */
data class ExAssignee2Answer(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,
    @SerializedName("external_contact") var userId: Long?,
    @SerializedName("answer") var answerId: Long?,
    var localUserId: Long?,
    var localAnswerId: Long?,
    @SerializedName("deleted") override var isDeleted: Boolean = false,
    @SerializedName("fieldmeta") var metadata: MutableMap<String, MetaInfo>? = mutableMapOf()
) : DirtyStateDbModel, DeleteableModel

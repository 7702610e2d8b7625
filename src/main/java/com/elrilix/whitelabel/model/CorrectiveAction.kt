package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * A corrective action on an answer: answerId is the answer's local _id, externalAnswerId its server id.
 */
data class CorrectiveAction(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,
    var text: String,
    @SerializedName("user") val author: Author?,
    var answerId: Long?,
    @SerializedName("answer") var externalAnswerId: Long?,
    @SerializedName("is_visible") var isVisible: Boolean? = true,
    @SerializedName("external_contact") var externalContact: ExternalContact? = null,
    @SerializedName("deleted") override var isDeleted: Boolean = false,
    @SerializedName("date_created") val createdAt: ISO8601Date? = ISO8601Date(),
    @SerializedName("fieldmeta") var metadata: MutableMap<String, MetaInfo>? = mutableMapOf()
) : DirtyStateDbModel, DeleteableModel

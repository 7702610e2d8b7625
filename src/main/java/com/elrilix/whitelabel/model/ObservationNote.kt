package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * A note on a whole observation: observationId is its local _id, externalObservationId its server id.
 */
data class ObservationNote(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,
    var text: String,
    @SerializedName("user") val author: Author?,
    var observationId: Long?,
    @SerializedName("observation") var externalObservationId: Long?,
    @SerializedName("is_visible") var isVisible: Boolean? = true,
    @SerializedName("external_contact") var externalContact: ExternalContact? = null,
    @SerializedName("deleted") override var isDeleted: Boolean = false,
    @SerializedName("date_created") val createdAt: ISO8601Date? = ISO8601Date(),
    @SerializedName("fieldmeta") var metadata: MutableMap<String, MetaInfo>? = mutableMapOf()
) : DirtyStateDbModel, DeleteableModel

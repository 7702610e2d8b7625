package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * A talk held on one topic in one project; the external ids are server ids.
 */
data class ToolboxTalk(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,
    @SerializedName("date_created") val createdAt: ISO8601Date,
    @SerializedName("start_date") var startDate: ISO8601Date?,
    @SerializedName("end_date") var endDate: ISO8601Date?,
    @SerializedName("client_object_key") val clientObjectKey: String,
    @SerializedName("project") val externalProjectId: Long,
    @SerializedName("topic") val externalTopicId: Long,
    @SerializedName("user") val externalUserId: Long?,
    var lat: Double? = null,
    @SerializedName("lon") var lng: Double? = null,
    @SerializedName("location_radius") var locationRadius: Double? = null,
    @SerializedName("location_age") var locationAge: Double? = null,
    override var synchronised: Boolean = false,
    @SerializedName("deleted") override var isDeleted: Boolean = false,
    @SerializedName("fieldmeta") var metadata: MutableMap<String, MetaInfo>? = mutableMapOf()
) : SynchronizedDbModel, DeleteableModel

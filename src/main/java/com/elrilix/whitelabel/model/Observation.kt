package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * project is the server's project id.
 */
data class Observation(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,
    val user: Long?,
    @SerializedName("date_created") val createdAt: ISO8601Date,
    val project: Long,
    val category: Category,
    @SerializedName("client_object_key") val clientObjectKey: String,
    var lat: Double? = null,
    @SerializedName("lon") var lng: Double? = null,
    @SerializedName("location_radius") var locationRadius: Double? = null,
    @SerializedName("location_age") var locationAge: Double? = null,
    override var synchronised: Boolean = false,
    @SerializedName("deleted") override var isDeleted: Boolean = false,
    @SerializedName("fieldmeta") var metadata: MutableMap<String, MetaInfo>? = mutableMapOf()
) : SynchronizedDbModel, DeleteableModel

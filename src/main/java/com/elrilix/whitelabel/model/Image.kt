package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * ownerId is the local _id of the row the image belongs to, of the kind ownerType names. url is
 * the server's image, filename the file on the device (null for an image that came from the server).
 */
data class Image(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,
    @SerializedName("is_visible") val isVisible: Boolean,
    val user: Author?,
    @SerializedName("external_contact") val externalContact: ExternalContact?,
    @SerializedName("owner") val ownerId: Long?,
    @SerializedName("owner_type") val ownerType: ImageOwnerType,
    @SerializedName("image") var url: String?,
    val lat: Double?,
    @SerializedName("lon") val lng: Double?,
    @SerializedName("location_radius") val locationRadius: Double?,
    @SerializedName("location_age") val locationAge: Double?,
    @SerializedName("date_created") val createdAt: ISO8601Date?,
    val filename: String? = null,
    @SerializedName("deleted") override var isDeleted: Boolean = false,
    @SerializedName("fieldmeta") var metadata: MutableMap<String, MetaInfo>? = mutableMapOf()
) : DirtyStateDbModel, DeleteableModel

package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * externalImageId is the server id of the signature's image; image is that image's local row.
 */
data class Signature(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,
    @SerializedName("printed_name") var name: String,
    @SerializedName("owner") val ownerId: Long?,
    @SerializedName("owner_type") val ownerType: SignatureOwnerType,
    @SerializedName("image") var externalImageId: Long?,
    @SerializedName("local_image") var image: Image? = null,
    @SerializedName("deleted") override var isDeleted: Boolean = false,
    @SerializedName("fieldmeta") var metadata: MutableMap<String, MetaInfo>? = mutableMapOf()
) : DirtyStateDbModel, DeleteableModel

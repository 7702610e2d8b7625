package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * Shaped like Signature.
 */
data class Sketch(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,
    @SerializedName("printed_name") var name: String?,
    @SerializedName("owner") val ownerId: Long?,
    @SerializedName("owner_type") val ownerType: SketchOwnerType,
    @SerializedName("image") var externalImageId: Long?,
    @SerializedName("local_image") var image: Image? = null,
    @SerializedName("deleted") override var isDeleted: Boolean = false,
    @SerializedName("fieldmeta") var metadata: MutableMap<String, MetaInfo>? = mutableMapOf()
) : DirtyStateDbModel, DeleteableModel

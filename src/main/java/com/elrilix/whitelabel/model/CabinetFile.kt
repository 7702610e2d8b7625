/*
 * Holds one file entry of a cabinet as Gson maps it from JSON, with the server's snake_case keys
 * bound to the Kotlin names through @SerializedName.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

data class CabinetFile(
    override var _id: Long?,
    override var id: Long?,
    @SerializedName("is_active") override val isActive: Boolean,
    @SerializedName("deleted") override val isDeleted: Boolean,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date?,
    @SerializedName("cabinet") val cabinetId: Long,
    val project: MinimalProject?,
    val title: String,
    val file: File
) : ExternalDbModel, ActiveModel, DeleteableModel, UpdatedAtModel

package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * An observation category; projectIds lists the projects that offer it.
 */
data class Category(
    override var _id: Long?,
    override var id: Long?,
    val name: String,
    @SerializedName("projects") val projectIds: List<Long>?,
    @SerializedName("deleted") override val isDeleted: Boolean = false
) : ExternalDbModel, DeleteableModel

package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * A toolbox talk topic with the texts the talk screen shows.
 */
data class ToolboxTopic(
    override var _id: Long?,
    override var id: Long?,
    val name: String,
    val summary: String?,
    val importance: String?,
    val consider: String?,
    val discussion: String?,
    @SerializedName("is_active") override val isActive: Boolean = true,
    @SerializedName("deleted") override val isDeleted: Boolean = false,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date? = null
) : ExternalDbModel, ActiveModel, DeleteableModel, UpdatedAtModel

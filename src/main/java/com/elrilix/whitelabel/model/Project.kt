package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * id is the server's project id, the one screens pass around and look up with
 * ProjectTable.externalIdQuery; _id is only the local row.
 */
data class Project(
    override var _id: Long?,
    override var id: Long?,
    val name: String,
    @SerializedName("toolbox_topics") val toolboxTopicIds: List<Long>?,
    @SerializedName("is_active") override val isActive: Boolean = true,
    @SerializedName("deleted") override val isDeleted: Boolean = false,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date? = null
) : ExternalDbModel, ActiveModel, DeleteableModel, UpdatedAtModel

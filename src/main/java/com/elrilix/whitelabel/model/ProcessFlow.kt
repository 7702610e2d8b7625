package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * Shaped like Procedure, so the same PDF download code serves both.
 */
data class ProcessFlow(
    override var _id: Long?,
    override var id: Long?,
    @SerializedName("is_active") override val isActive: Boolean,
    @SerializedName("deleted") override val isDeleted: Boolean,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date?,
    @SerializedName("process_flow") val pdf: Procedure.PDF,
    @SerializedName("projects") val projectIds: List<Long>
) : ExternalDbModel, ActiveModel, DeleteableModel, UpdatedAtModel

/*
 * A form that reports name by server id, with its fields stored inside it; projectIds lists the
 * projects that offer it, and it defaults to active, not deleted and with no update date.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

data class Form(
    override var _id: Long?,
    override var id: Long?,
    val name: String,
    val fields: List<FormField>,
    @SerializedName("projects") val projectIds: List<Long>,
    @SerializedName("is_active") override val isActive: Boolean = true,
    @SerializedName("deleted") override val isDeleted: Boolean = false,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date? = null
) : ExternalDbModel, ActiveModel, DeleteableModel, UpdatedAtModel

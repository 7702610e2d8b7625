package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * projectIds null means the question is asked in every project. customCategoryIds lists the
 * categories that order their questions by `order`.
 */
data class Question(
    override var _id: Long?,
    override var id: Long?,
    val name: String,
    @SerializedName("category") val categoryId: Long?,
    @SerializedName("projects") val projectIds: List<Long>?,
    @SerializedName("custom_categories") val customCategoryIds: List<Long>?,
    val order: Int = 0,
    @SerializedName("deleted") override val isDeleted: Boolean = false
) : ExternalDbModel, DeleteableModel

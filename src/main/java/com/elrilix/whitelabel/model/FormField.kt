package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * A field of a form, stored inside its Form; imageUrl is the picture of an IMAGE_REFERENCE field.
 */
data class FormField(
    val id: Long?,
    val type: FormFieldType,
    val name: String,
    val required: Boolean = false,
    val order: Int = 0,
    val options: List<FormFieldOption>? = null,
    @SerializedName("image") val imageUrl: String? = null
)

package com.elrilix.whitelabel.model

/**
 * An option of an options, radio or nested-option field; children are the next level of a
 * nested option.
 */
data class FormFieldOption(
    val id: Long?,
    val name: String,
    val children: List<FormFieldOption>? = null
)

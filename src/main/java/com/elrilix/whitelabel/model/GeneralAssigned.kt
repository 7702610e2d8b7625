package com.elrilix.whitelabel.model

/**
 * One assignee as a card lists it, internal (an app user) or external (a contact).
 */
data class GeneralAssigned(
    val id: Long?,
    val name: String,
    val internal: Boolean
)

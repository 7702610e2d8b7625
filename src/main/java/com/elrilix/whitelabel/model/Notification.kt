/*
 * Carries one notification, with key names and a type value kept as compile-time constants.
 */
package com.elrilix.whitelabel.model

data class Notification(
    val answer: Long,
    val type: String,
    val title: String,
    val body: String
) {
    companion object {
        const val KEY_TYPE = "type"
        const val KEY_COUNT = "count"

        const val TYPE_OPEN_ISSUE_COUNT = "open-issue-count"
    }
}

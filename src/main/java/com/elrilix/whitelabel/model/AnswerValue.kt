package com.elrilix.whitelabel.model

/**
 * The states of an observation answer; Config holds their display texts.
 */
enum class AnswerValue {
    /**
     * Gson reads and writes these by name, so renaming one changes the value sent.
     */
    NA, YES, FOLLOW_UP_REQUIRED, ISSUE_RESOLVED, PENDING_REVIEW, PENDING_APPROVE
}

package com.elrilix.whitelabel.model

/**
 * toString is the text the type spinner shows.
 */
enum class LessonType(private val title: String) {
    BEST_PRACTICE("Best Practice"),
    IMPROVEMENT("Improvement"),
    NEAR_MISS("Near Miss");

    /**
     * Display only: Gson still uses the constant name.
     */
    override fun toString() = title
}

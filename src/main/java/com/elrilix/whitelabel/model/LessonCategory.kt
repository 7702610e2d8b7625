package com.elrilix.whitelabel.model

/**
 * toString is the text the category spinner shows.
 */
enum class LessonCategory(private val title: String) {
    SAFETY("Safety"),
    QUALITY("Quality"),
    ENVIRONMENTAL("Environmental"),
    HEALTH("Health"),
    OTHER("Other");

    /**
     * Display only: Gson still uses the constant name, e.g. OTHER.
     */
    override fun toString() = title
}

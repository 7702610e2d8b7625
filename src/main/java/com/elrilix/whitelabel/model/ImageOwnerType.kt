package com.elrilix.whitelabel.model

/**
 * Says which kind of row Image.ownerId points at.
 */
enum class ImageOwnerType {
    /**
     * Gson sends the constant name as "owner_type", so renaming one changes what the server gets.
     */
    REPORT_FIELD, SIGNATURE, SKETCH, MAP_SNAPSHOT, ANSWER, LESSON, TOOLBOX_TALK
}

/*
 * The one kind of row a Sketch's ownerId points at.
 */
package com.elrilix.whitelabel.model

enum class SketchOwnerType {
    REPORT_FIELD
}

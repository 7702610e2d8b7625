package com.elrilix.whitelabel.viewmodel

/**
 * A folder the file list can be narrowed to; toString is what the folder picker shows.
 */
data class FolderNameId(val name: String, val id: Long) {
    /**
     * The picker shows this text, so changing it changes the label. Equality still uses both name
     * and id.
     */
    override fun toString() = name
}

/*
 * A project reduced to its id and name.
 */
package com.elrilix.whitelabel.model

data class MinimalProject(val id: Long?, val name: String)

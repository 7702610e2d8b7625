/*
 * Pairs a severity value with its title and color; toString gives the title.
 */
package com.elrilix.whitelabel.controller.observation

data class SeverityModel(val value:Int, val title:String, val color:Int) {
    override fun toString(): String {
        return title
    }
}

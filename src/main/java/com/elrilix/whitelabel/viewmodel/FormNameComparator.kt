/*
 * Orders elements as Form objects by name, ignoring case.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Form

import java.util.Comparator

class FormNameComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        // Elements must be Form instances or the cast throws.
        val one = (first as Form).name.toLowerCase()
        val two = (second as Form).name.toLowerCase()
        return compareValues(one, two)
    }
}

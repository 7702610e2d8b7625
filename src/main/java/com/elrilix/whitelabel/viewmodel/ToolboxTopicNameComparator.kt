/*
 * Sorts topic lists by name with case-insensitive ordering; both arguments are cast to
 * ToolboxTopic, so any other type throws.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.ToolboxTopic

import java.util.Locale

// Orders topics by name, ignoring case
internal class ToolboxTopicNameComparator<T> : Comparator<T> {

  override fun compare(o1: T, o2: T): Int {
    val n1 = (o1 as ToolboxTopic).name.lowercase(Locale.getDefault())
    val n2 = (o2 as ToolboxTopic).name.lowercase(Locale.getDefault())
    return n1.compareTo(n2)
  }
}

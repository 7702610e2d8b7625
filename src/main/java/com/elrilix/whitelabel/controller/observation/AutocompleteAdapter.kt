package com.elrilix.whitelabel.controller.observation

import android.content.Context
import android.widget.ArrayAdapter

/**
 * Suggestions for the party observed field; the row layout must be a single TextView.
 */
internal class AutocompleteAdapter(context: Context, resource: Int, items: List<String>) : ArrayAdapter<String>(context, resource, items)

package com.elrilix.whitelabel.model

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

object DateOnlyDate {
    // A new formatter per use, since SimpleDateFormat is not thread-safe
    val dateFormat: DateFormat
        get() = SimpleDateFormat("MM/dd/yyyy", Locale.US)

    /**
     * time is epoch milliseconds, shown month first in the device's time zone.
     */
    fun format(time: Long): String = dateFormat.format(time)
}

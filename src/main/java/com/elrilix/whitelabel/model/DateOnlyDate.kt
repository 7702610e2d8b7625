package com.elrilix.whitelabel.model

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateOnlyDate(time: Long) : Date(time) {

    companion object {
        // A new formatter per use, since SimpleDateFormat is not thread-safe
        val dateFormat: DateFormat
            get() = SimpleDateFormat("MM/dd/yyyy", Locale.US)

        fun format(time: Long): String = dateFormat.format(time)
    }

    override fun toString(): String = format(time)
}

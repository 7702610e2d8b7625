package com.elrilix.whitelabel.model

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ISO8601Date : Date {

    constructor() : super()

    constructor(date: Date) : super(date.time)

    constructor(time: Long) : super(time)

    companion object {
        // One formatter per thread, since SimpleDateFormat is not thread-safe
        private val dateFormatThreadLocal = object : ThreadLocal<DateFormat>() {
            override fun initialValue(): SimpleDateFormat {
                // S counts milliseconds, so the fraction has three digits: 123 ms formats as
                // ".123". Z writes the zone as in "+0000".
                return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
            }
        }

        private val simpleDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)

        val dateFormat: DateFormat
            get() {
                // initialValue always supplies a formatter, so get() never returns null here.
                return dateFormatThreadLocal.get()!!
            }

        fun format(time: Long?): String? {
            return time?.let { dateFormat.format(it) }
        }

        fun formatMetadataNow(): String {
            return dateFormat.format(Date().time)
        }

        // A null input gives null. Malformed text makes DateFormat.parse throw ParseException
        // rather than return null. Of a longer fraction (the server's microseconds), the
        // milliseconds are kept.
        fun fromString(input: String?): ISO8601Date? {
            if (input == null) {
                return null
            } else {
                val parsed = dateFormat.parse(input.replace(Regex("(\\.\\d{3})\\d+"), "$1"))
                return ISO8601Date(parsed)
            }
        }
    }

    /**
     * Gives month/day/year, for example "03/07/2024".
     */
    fun toSimpleString() : String {
        return synchronized(simpleDateFormat) { simpleDateFormat.format(this.time) }
    }

    /**
     * Uses the same pattern that fromString parses.
     */
    override fun toString(): String {
        return dateFormat.format(this.time)
    }
}

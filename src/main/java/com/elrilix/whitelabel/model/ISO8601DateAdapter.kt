package com.elrilix.whitelabel.model

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Gson can't read or write a Date subclass by reflection (its time is a transient field), so every
 * Gson that handles models registers this: dates travel as ISO8601Date strings, and a number is
 * read as epoch milliseconds.
 */
class ISO8601DateAdapter : TypeAdapter<ISO8601Date>() {
    override fun write(out: JsonWriter, value: ISO8601Date?) {
        if (value == null) out.nullValue() else out.value(value.toString())
    }

    override fun read(reader: JsonReader): ISO8601Date? = when (reader.peek()) {
        // The null must be consumed, or the reader stays on it and the next read fails.
        JsonToken.NULL -> { reader.nextNull(); null }
        // nextLong throws on a number with a fraction, e.g. 1.5.
        JsonToken.NUMBER -> ISO8601Date(reader.nextLong())
        else -> ISO8601Date.fromString(reader.nextString())
    }
}

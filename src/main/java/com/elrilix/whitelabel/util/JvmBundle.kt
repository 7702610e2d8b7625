package com.elrilix.whitelabel.util

/**
 * Plain key/value state, so view models need no android.os.Bundle; put changes this bundle in
 * place and returns it for chaining.
 */
class JvmBundle {
    /**
     * Because this is a HashMap, get returns null both for a missing key and for a stored null.
     */
    val values = HashMap<String, Any?>()

    fun put(key: String, value: Any?): JvmBundle {
        values[key] = value
        return this
    }

    fun get(key: String): Any? = values[key]

    // An Android bundle may hand an Int back for a stored number, so any Number is accepted.
    fun long(key: String): Long? = (values[key] as Number?)?.toLong()

    /**
     * string and boolean throw ClassCastException if the key holds another type.
     */
    fun string(key: String): String? = values[key] as String?

    fun boolean(key: String): Boolean? = values[key] as Boolean?
}

package com.elrilix.whitelabel.extensions

import android.content.SharedPreferences
import android.location.Location
import android.os.SystemClock
import android.util.Log
import com.google.gson.Gson

/**
 * Plain Gson, without the ISO8601Date adapter that Table.gson registers.
 */
private val gson = Gson()

/**
 * Null when the key is absent, which is how putJson stores null.
 */
fun <T> SharedPreferences.json(key: String, type: Class<T>): T? =
        getString(key, null)?.let { gson.fromJson(it, type) }

fun SharedPreferences.Editor.putJson(key: String, value: Any?): SharedPreferences.Editor =
        if (value == null) remove(key) else putString(key, gson.toJson(value))

/**
 * Seconds since the fix was taken.
 */
fun Location.age(): Double = (SystemClock.elapsedRealtimeNanos() - elapsedRealtimeNanos) / 1e9

/**
 * Debug log tagged with the caller's class name.
 */
fun log(source: Any, message: String) {
    Log.d(source.javaClass.simpleName, message)
}

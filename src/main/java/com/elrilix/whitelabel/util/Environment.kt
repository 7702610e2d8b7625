package com.elrilix.whitelabel.util

import android.app.Activity
import android.view.ViewGroup

/**
 * One per app, shared by the activity and the controllers.
 */
class Environment

/**
 * Where an activity's layout is inflated; the default is the window's content frame.
 */
interface ViewContainer {
    fun forActivity(activity: Activity): ViewGroup

    companion object {
        val DEFAULT = object : ViewContainer {
            // android.R.id.content is the frame that setContentView fills.
            override fun forActivity(activity: Activity): ViewGroup = activity.findViewById(android.R.id.content)
        }
    }
}

/**
 * Lets Dagger provide a value that may be absent, such as a missing action bar.
 */
class DaggerOptional<T>(val value: T?)

/**
 * Makes Gson leave a field out; it must sit on the field, where exclusion strategies look.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonIgnore

/**
 * A fresh key for a locally created object, so two copies never share one.
 */
fun uniqueClientKey(): String = java.util.UUID.randomUUID().toString()

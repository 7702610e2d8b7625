/*
 * Converts between Android Bundles and JvmBundle, recursing into nested bundles, and rebuilds a
 * view model from a JvmBundle. Because toAndroidBundle stores a KClass as its class name,
 * toViewModel may find either a KClass or a String under the class key.
 */
package com.elrilix.whitelabel.extensions

import android.os.Bundle
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.viewmodel.ViewModel
import java.io.Serializable
import kotlin.reflect.KClass

/**
 * A KClass cannot go into an Android bundle, so the view-model class travels as its name.
 */
fun JvmBundle.toAndroidBundle(): Bundle {
    val bundle = Bundle()
    for ((key, value) in values) {
        when (value) {
            // A null value is kept as a null string entry so the key survives the conversion.
            null -> bundle.putString(key, null)
            is KClass<*> -> bundle.putString(key, value.java.name)
            is JvmBundle -> bundle.putBundle(key, value.toAndroidBundle())
            is Long -> bundle.putLong(key, value)
            is Int -> bundle.putInt(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            is String -> bundle.putString(key, value)
            is List<*> -> bundle.putSerializable(key, ArrayList(value))
            is Serializable -> bundle.putSerializable(key, value)
            else -> throw IllegalArgumentException("$key: ${value.javaClass} cannot be put in a Bundle")
        }
    }
    return bundle
}

@Suppress("DEPRECATION")
fun Bundle.toJvmBundle(): JvmBundle {
    val bundle = JvmBundle()
    for (key in keySet()) {
        // Bundle.get is deprecated but returns a value of any type, which the untyped JvmBundle
        // needs.
        val value = get(key)
        bundle.put(key, if (value is Bundle) value.toJvmBundle() else value)
    }
    return bundle
}

/**
 * Rebuilds a view model through its (JvmBundle) constructor from the class stored by ViewModel.
 */
@Suppress("UNCHECKED_CAST")
fun <VM : ViewModel> toViewModel(bundle: JvmBundle): VM {
    val stored = bundle.get(ViewModel.BUNDLE_CLASS_NAME)
    val type = if (stored is KClass<*>) stored.java else Class.forName(stored as String)
    // The view model class needs a public constructor taking a JvmBundle, otherwise getConstructor
    // throws.
    return type.getConstructor(JvmBundle::class.java).newInstance(bundle) as VM
}

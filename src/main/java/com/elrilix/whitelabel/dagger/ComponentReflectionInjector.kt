/*
 * Injects any object through a component chosen at run time. It finds the component's one-argument
 * method whose parameter type matches the target's class or nearest superclass, then invokes it
 * reflectively. The map from parameter type to method is built once per component class and kept
 * in a static cache.
 */
package com.elrilix.whitelabel.dagger

import android.util.Log

import java.lang.reflect.Method
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

class ComponentReflectionInjector<out T>(private val componentClass: Class<T>, val component: T) {
    private val methods: HashMap<Class<*>, Method> = getMethods(componentClass)

    fun inject(target: Any) {
        // walk up the class hierarchy until an inject method for the type is found
        var clazz: Class<*>? = target.javaClass
        var method: Method? = methods[clazz]

        // For example, a subclass of LoginViewModel misses on its own class, then hits
        // inject(LoginViewModel). Stepping past Object gives a null class, which ends the loop.
        while (method == null && clazz != null) {
            clazz = clazz.superclass
            method = methods[clazz]
        }

        if (method != null) {
            try {
                method.invoke(component, target)
            } catch (e: Exception) {
                Log.e(TAG, "exception " + e.message)
                throw RuntimeException(e)
            }

        } else {
            val message = String.format("No %s injecting method exists in %s component", target.javaClass, componentClass)
            Log.e(TAG, message)
            throw RuntimeException(message)
        }
    }

    companion object {
        private const val TAG = "ComponentReflectInject"

        private val cache = ConcurrentHashMap<Class<*>, HashMap<Class<*>, Method>>()

        private fun getMethods(componentClass: Class<*>): HashMap<Class<*>, Method> {

            var hashMap = cache[componentClass]

            // The lock is taken only on a cache miss, and the map is re-read inside it so two
            // threads cannot both build it.
            if (hashMap == null) {
                synchronized(cache)  {
                    hashMap = cache[componentClass]
                    if (hashMap == null) {
                        hashMap = HashMap<Class<*>, Method>()
                        for (method in componentClass.methods) {
                            val params = method.parameterTypes
                            // Any one-argument method qualifies; if two share a parameter type,
                            // the later one in iteration order overwrites the earlier.
                            if (params.size == 1) {
                                hashMap!![params[0]] = method
                            }
                        }

                        cache.put(componentClass, hashMap!!)
                    }

                }
            }

            return hashMap!!
        }
    }
}

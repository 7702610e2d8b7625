/*
 * Holds built Dagger components in a name-keyed map so the app and activity components can be
 * fetched from anywhere. registerComponent builds a component by reflection and stores it, and
 * destroyComponent drops the entry.
 */
package com.elrilix.whitelabel.dagger

import java.util.HashMap

object DaggerService {

    val DAGGER_APP_SERVICE = "DaggerService.Application"
    val DAGGER_ACTIVITY_SERVICE = "DaggerService.Activity"

    private val serviceMap = HashMap<String, Any>()

    fun registerComponent(name: String, componentClass: Class<*>, vararg dependencies: Any) {
        serviceMap[name] = createComponent(componentClass, *dependencies)
    }

    fun destroyComponent(name: String) {
        serviceMap.remove(name)
    }

    val appComponent: AppComponent
        get() = getComponent<AppComponent>(DAGGER_APP_SERVICE)

    fun getAppComponentInBackground(): AppComponent {
        return getComponent(DAGGER_APP_SERVICE)
    }

    fun getActivityComponent(): ActivityComponent {
        return getComponent(DAGGER_ACTIVITY_SERVICE)
    }

    fun <T> getComponent(name: String): T {
        // The cast is unchecked, so a mismatch between the name and the expected type shows up as
        // a ClassCastException at the caller.
        return serviceMap[name] as T
    }

    fun <T> createComponent(componentClass: Class<T>, vararg dependencies: Any): T {
        val componentPackage = componentClass.getPackage()!!.name
        val componentPath = componentClass.name.substring(componentPackage.length + 1)
        // For com.elrilix.whitelabel.dagger.AppComponent, componentPath is AppComponent and the
        // result is com.elrilix.whitelabel.dagger.DaggerAppComponent. A nested Outer$Inner becomes
        // DaggerOuter_Inner, matching Dagger's naming of generated components.
        val generatedClassName = "$componentPackage.Dagger$componentPath".replace('$', '_')


        try {
            val generatedClass = Class.forName(generatedClassName)
            val builderMethod = generatedClass.getMethod("builder")
            val builder = builderMethod.invoke(null)

            // pass each dependency to the builder setter that accepts its type
            for (method in builder.javaClass.declaredMethods) {

                val params = method.parameterTypes

                if (params.size == 1) {

                    val paramClass = params[0]

                    // Each one-argument builder method receives the first dependency assignable to
                    // its parameter type. Setters with no match are left uncalled, and build()
                    // then decides whether that is allowed.
                    for (dependency in dependencies) {

                        if (paramClass.isAssignableFrom(dependency.javaClass)) {
                            method.invoke(builder, dependency)
                            break
                        }
                    }
                }
            }

            val buildMethod = builder.javaClass.getMethod("build")
            return buildMethod.invoke(builder) as T
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

    }

}

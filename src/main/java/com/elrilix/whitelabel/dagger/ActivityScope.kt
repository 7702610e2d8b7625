/*
 * Dagger scope annotation: bindings marked with it exist once per instance of the component that
 * carries it.
 */
package com.elrilix.whitelabel.dagger

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope

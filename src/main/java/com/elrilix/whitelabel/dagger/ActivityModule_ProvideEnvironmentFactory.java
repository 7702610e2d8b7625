/*
 * Obtains the Environment from an ActivityModule and throws a NullPointerException if the module
 * returns null. get() delegates to the static provideEnvironment. The factory caches nothing,
 * which is why DaggerActivityComponent wraps it in DoubleCheck to keep a single Environment per
 * component.
 */
package com.elrilix.whitelabel.dagger;

import com.elrilix.whitelabel.util.Environment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideEnvironmentFactory implements Factory<Environment> {
  private final ActivityModule module;

  public ActivityModule_ProvideEnvironmentFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Environment get() {
    return provideEnvironment(module);
  }

  public static ActivityModule_ProvideEnvironmentFactory create(ActivityModule module) {
    return new ActivityModule_ProvideEnvironmentFactory(module);
  }

  public static Environment provideEnvironment(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.provideEnvironment(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

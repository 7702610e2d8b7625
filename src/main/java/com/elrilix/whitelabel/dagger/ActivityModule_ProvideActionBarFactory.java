/*
 * Supplies the DaggerOptional<ActionBar> from an ActivityModule, either through get() on a factory
 * instance or through the static provideActionBar. Every call asks the module again and nothing is
 * cached here. A null result from the module becomes a NullPointerException carrying the @Provides
 * message.
 */
package com.elrilix.whitelabel.dagger;

import androidx.appcompat.app.ActionBar;

import com.elrilix.whitelabel.util.DaggerOptional;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideActionBarFactory
    implements Factory<DaggerOptional<ActionBar>> {
  private final ActivityModule module;

  public ActivityModule_ProvideActionBarFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public DaggerOptional<ActionBar> get() {
    return provideActionBar(module);
  }

  public static ActivityModule_ProvideActionBarFactory create(ActivityModule module) {
    return new ActivityModule_ProvideActionBarFactory(module);
  }

  public static DaggerOptional<ActionBar> provideActionBar(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.provideActionBar(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

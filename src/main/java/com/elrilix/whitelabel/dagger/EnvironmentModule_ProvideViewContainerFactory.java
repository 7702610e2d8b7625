/*
 * Supplies a ViewContainer by calling EnvironmentModule.provideViewContainer, which takes no
 * arguments, on each get(). The factory keeps no result of its own, so every call reaches the
 * module.
 */
package com.elrilix.whitelabel.dagger;

import com.elrilix.whitelabel.util.ViewContainer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EnvironmentModule_ProvideViewContainerFactory implements Factory<ViewContainer> {
  private final EnvironmentModule module;

  public EnvironmentModule_ProvideViewContainerFactory(EnvironmentModule module) {
    this.module = module;
  }

  @Override
  public ViewContainer get() {
    // A null from the module makes checkNotNull throw a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideViewContainer(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static EnvironmentModule_ProvideViewContainerFactory create(EnvironmentModule module) {
    return new EnvironmentModule_ProvideViewContainerFactory(module);
  }

  public static ViewContainer provideViewContainer(EnvironmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideViewContainer(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Produces a Config by passing a Context to ConfigModule.provideConfig. The factory stores the
 * module and a Context provider. get() fetches a Context and hands both to the static
 * provideConfig, which throws NullPointerException if the module returns null.
 */
package com.elrilix.whitelabel.dagger;

import android.content.Context;

import com.elrilix.whitelabel.util.Config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigModule_ProvideConfigFactory implements Factory<Config> {
  private final ConfigModule module;

  private final Provider<Context> contextProvider;

  public ConfigModule_ProvideConfigFactory(
      ConfigModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Config get() {
    // The Context is requested from its provider on each get(), not captured when the factory is
    // created.
    return provideConfig(module, contextProvider.get());
  }

  public static ConfigModule_ProvideConfigFactory create(
      ConfigModule module, Provider<Context> contextProvider) {
    return new ConfigModule_ProvideConfigFactory(module, contextProvider);
  }

  public static Config provideConfig(ConfigModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideConfig(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

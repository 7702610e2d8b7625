/*
 * Supplies a ShareManager by resolving a Config and handing it to
 * NetworkModule.provideShareManager. Each get() repeats both steps, since no result is kept here.
 */
package com.elrilix.whitelabel.dagger;

import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.util.ShareManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideShareManagerFactory implements Factory<ShareManager> {
  private final NetworkModule module;

  private final Provider<Config> configProvider;

  public NetworkModule_ProvideShareManagerFactory(
      NetworkModule module, Provider<Config> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public ShareManager get() {
    // The Config provider is asked first. A null ShareManager from the module becomes a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideShareManager(configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideShareManagerFactory create(
      NetworkModule module, Provider<Config> configProvider) {
    return new NetworkModule_ProvideShareManagerFactory(module, configProvider);
  }

  /** Proxies {@link NetworkModule#provideShareManager}. */
  public static ShareManager provideShareManager(NetworkModule instance, Config config) {
    // Skips the provider and uses the Config it is given, with the same rejection of a null
    // result.
    return Preconditions.checkNotNull(
        instance.provideShareManager(config),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

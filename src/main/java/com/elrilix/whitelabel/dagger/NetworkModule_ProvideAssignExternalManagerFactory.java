/*
 * Supplies an AssignExternalManager by resolving a Config from its provider and passing it to
 * NetworkModule.provideAssignExternalManager. Nothing is cached here, so each get() resolves the
 * Config again and calls the module again.
 */
package com.elrilix.whitelabel.dagger;

import com.elrilix.whitelabel.util.AssignExternalManager;
import com.elrilix.whitelabel.util.Config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideAssignExternalManagerFactory
    implements Factory<AssignExternalManager> {
  private final NetworkModule module;

  private final Provider<Config> configProvider;

  public NetworkModule_ProvideAssignExternalManagerFactory(
      NetworkModule module, Provider<Config> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public AssignExternalManager get() {
    // The Config is fetched before the module method runs. A null manager is turned into a
    // NullPointerException with this message rather than returned.
    return Preconditions.checkNotNull(
        module.provideAssignExternalManager(configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideAssignExternalManagerFactory create(
      NetworkModule module, Provider<Config> configProvider) {
    return new NetworkModule_ProvideAssignExternalManagerFactory(module, configProvider);
  }

  /** Proxies {@link NetworkModule#provideAssignExternalManager}. */
  public static AssignExternalManager provideAssignExternalManager(
      NetworkModule instance, Config config) {
    // Takes an already resolved Config, so no provider is involved, and the null rule matches
    // get().
    return Preconditions.checkNotNull(
        instance.provideAssignExternalManager(config),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

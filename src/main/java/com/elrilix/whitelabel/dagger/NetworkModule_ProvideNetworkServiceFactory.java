/*
 * Supplies a NetworkService built by NetworkModule.provideNetworkService from five dependencies,
 * each pulled from its own provider: a Context, a Config, a Gson, an AccountManager and an
 * Environment. The factory stores only the module and those providers, so every get() resolves all
 * five again and calls the module again. The static provideNetworkService does the same work with
 * values the caller already holds.
 */
package com.elrilix.whitelabel.dagger;

import android.content.Context;

import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.util.Environment;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideNetworkServiceFactory implements Factory<NetworkService> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Config> configProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Environment> environmentProvider;

  public NetworkModule_ProvideNetworkServiceFactory(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<Config> configProvider,
      Provider<Gson> gsonProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<Environment> environmentProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.gsonProvider = gsonProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.environmentProvider = environmentProvider;
  }

  @Override
  public NetworkService get() {
    // Arguments are evaluated left to right, so the providers are asked in the listed order from
    // Context to Environment. If one throws, the later ones are not asked and the module is not
    // called. A null service throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideNetworkService(
            contextProvider.get(),
            configProvider.get(),
            gsonProvider.get(),
            accountManagerProvider.get(),
            environmentProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideNetworkServiceFactory create(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<Config> configProvider,
      Provider<Gson> gsonProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<Environment> environmentProvider) {
    return new NetworkModule_ProvideNetworkServiceFactory(
        module,
        contextProvider,
        configProvider,
        gsonProvider,
        accountManagerProvider,
        environmentProvider);
  }

  /** Proxies {@link NetworkModule#provideNetworkService}. */
  public static NetworkService provideNetworkService(
      NetworkModule instance,
      Context context,
      Config config,
      Gson gson,
      AccountManager accountManager,
      Environment environment) {
    // Passes the five values through in the same order as get() and applies the same null check.
    return Preconditions.checkNotNull(
        instance.provideNetworkService(context, config, gson, accountManager, environment),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

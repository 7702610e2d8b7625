/*
 * Hands out the LocationService that AppModule.provideLocationService returns, with a null check
 * in between. get() delegates to the static method, and nothing is cached, so each call reaches
 * the module again. A null result from the module throws NullPointerException with the @Provides
 * message.
 */
package com.elrilix.whitelabel.dagger;

import com.elrilix.whitelabel.util.LocationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideLocationServiceFactory implements Factory<LocationService> {
  private final AppModule module;

  public AppModule_ProvideLocationServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public LocationService get() {
    return provideLocationService(module);
  }

  public static AppModule_ProvideLocationServiceFactory create(AppModule module) {
    return new AppModule_ProvideLocationServiceFactory(module);
  }

  public static LocationService provideLocationService(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideLocationService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

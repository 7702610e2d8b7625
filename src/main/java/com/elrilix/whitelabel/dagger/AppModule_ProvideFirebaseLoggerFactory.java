/*
 * Hands out the FirebaseLogger that AppModule.provideFirebaseLogger returns, with a null check in
 * between. get() and the static provideFirebaseLogger follow the same path. This factory keeps no
 * instance, so each call reaches the module again, and a null result ends in a
 * NullPointerException.
 */
package com.elrilix.whitelabel.dagger;

import com.elrilix.whitelabel.util.FirebaseLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideFirebaseLoggerFactory implements Factory<FirebaseLogger> {
  private final AppModule module;

  public AppModule_ProvideFirebaseLoggerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public FirebaseLogger get() {
    return provideFirebaseLogger(module);
  }

  public static AppModule_ProvideFirebaseLoggerFactory create(AppModule module) {
    return new AppModule_ProvideFirebaseLoggerFactory(module);
  }

  public static FirebaseLogger provideFirebaseLogger(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideFirebaseLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

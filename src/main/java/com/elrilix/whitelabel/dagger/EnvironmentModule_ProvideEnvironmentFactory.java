/*
 * Supplies an Environment on demand by pulling an Application and a FirebaseLogger from their
 * providers and handing both to EnvironmentModule.provideEnvironment. The factory holds only the
 * module and the two providers, so each get() runs the module method again and returns its result
 * unless it is null.
 */
package com.elrilix.whitelabel.dagger;

import android.app.Application;

import com.elrilix.whitelabel.util.Environment;
import com.elrilix.whitelabel.util.FirebaseLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EnvironmentModule_ProvideEnvironmentFactory implements Factory<Environment> {
  private final EnvironmentModule module;

  private final Provider<Application> appProvider;

  private final Provider<FirebaseLogger> firebaseLoggerProvider;

  public EnvironmentModule_ProvideEnvironmentFactory(
      EnvironmentModule module, 
      Provider<Application> appProvider, 
      Provider<FirebaseLogger> firebaseLoggerProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.firebaseLoggerProvider = firebaseLoggerProvider;
  }

  @Override
  public Environment get() {
    // Java evaluates arguments left to right, so the Application provider is asked before the
    // logger, and if either throws, the module is never called. A null result makes checkNotNull
    // throw a NullPointerException carrying this message instead of returning.
    return Preconditions.checkNotNull(
        module.provideEnvironment(appProvider.get(), firebaseLoggerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static EnvironmentModule_ProvideEnvironmentFactory create(
      EnvironmentModule module, 
      Provider<Application> appProvider, 
      Provider<FirebaseLogger> firebaseLoggerProvider) {
    return new EnvironmentModule_ProvideEnvironmentFactory(module, appProvider, firebaseLoggerProvider);
  }

  /**
   * Applies the same null check as get(), but to arguments the caller has already resolved, so no
   * provider is consulted.
   */
  public static Environment provideEnvironment(
      EnvironmentModule instance, Application application, FirebaseLogger firebaseLogger) {
    return Preconditions.checkNotNull(
        instance.provideEnvironment(application, firebaseLogger),
        "Cannot return null from a non-@Nullable @Provides method");
  }

}

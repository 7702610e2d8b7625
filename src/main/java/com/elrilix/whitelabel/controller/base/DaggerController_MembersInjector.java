/*
 * Populates a DaggerController with an ActionBar held in a DaggerOptional and an Environment, each
 * from its own provider. injectMembers fetches both values and passes them to the two static
 * setters. DaggerActivityComponent calls these setters directly with values it obtains itself.
 */
package com.elrilix.whitelabel.controller.base;

import androidx.appcompat.app.ActionBar;

import com.elrilix.whitelabel.util.DaggerOptional;
import com.elrilix.whitelabel.util.Environment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DaggerController_MembersInjector implements MembersInjector<DaggerController> {
  private final Provider<DaggerOptional<ActionBar>> daggerOptionalAppbarProvider;

  private final Provider<Environment> environmentProvider;

  public DaggerController_MembersInjector(
      Provider<DaggerOptional<ActionBar>> daggerOptionalAppbarProvider,
      Provider<Environment> environmentProvider) {
    this.daggerOptionalAppbarProvider = daggerOptionalAppbarProvider;
    this.environmentProvider = environmentProvider;
  }

  public static MembersInjector<DaggerController> create(
      Provider<DaggerOptional<ActionBar>> daggerOptionalAppbarProvider,
      Provider<Environment> environmentProvider) {
    return new DaggerController_MembersInjector(
        daggerOptionalAppbarProvider, environmentProvider);
  }

  @Override
  public void injectMembers(DaggerController instance) {
    // The action bar wrapper is set before the environment. Neither setter reads the other field,
    // so this order carries no dependency here.
    injectDaggerOptionalAppbar(instance, daggerOptionalAppbarProvider.get());
    injectEnvironment(instance, environmentProvider.get());
  }

  public static void injectDaggerOptionalAppbar(
      DaggerController instance, DaggerOptional<ActionBar> daggerOptionalAppbar) {
    // When the value comes from ActivityModule_ProvideActionBarFactory, the wrapper itself is
    // never null, because that factory rejects a null module result.
    instance.daggerOptionalAppbar = daggerOptionalAppbar;
  }

  public static void injectEnvironment(DaggerController instance, Environment environment) {
    instance.environment = environment;
  }
}

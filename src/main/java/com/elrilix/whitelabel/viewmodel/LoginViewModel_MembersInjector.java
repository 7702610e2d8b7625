/*
 * Fills LoginViewModel's gson, context and accountManager fields from three providers.
 * injectMembers asks each provider for a value, in that order, and passes it to the matching
 * static setter; the setters can also be called alone to set one field.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.Context;
import com.elrilix.whitelabel.util.AccountManager;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginViewModel_MembersInjector implements MembersInjector<LoginViewModel> {
  /**
   * One provider per field; none is asked for a value until injectMembers runs.
   */
  private final Provider<Gson> gsonProvider;
  private final Provider<Context> contextProvider;
  private final Provider<AccountManager> accountManagerProvider;

  public LoginViewModel_MembersInjector(Provider<Gson> gsonProvider, Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider) {
    this.gsonProvider = gsonProvider;
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<LoginViewModel> create(Provider<Gson> gsonProvider, Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider) {
    return new LoginViewModel_MembersInjector(gsonProvider, contextProvider, accountManagerProvider);
  }

  @Override
  public void injectMembers(LoginViewModel instance) {
    // A provider's get() runs on every injectMembers call, so whether instances share one object
    // depends on how that provider is scoped.
    injectGson(instance, gsonProvider.get());
    injectContext(instance, contextProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
  }

  public static void injectGson(LoginViewModel instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectContext(LoginViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectAccountManager(LoginViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}

/*
 * Sets the account manager field of a DeepLinkViewModel from one provider. injectMembers takes a
 * value from it on each call and passes it to the static setter, which can also be called alone.
 * create builds the same injector as the constructor.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.util.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeepLinkViewModel_MembersInjector implements MembersInjector<DeepLinkViewModel> {
  private final Provider<AccountManager> accountManagerProvider;

  public DeepLinkViewModel_MembersInjector(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<DeepLinkViewModel> create(Provider<AccountManager> accountManagerProvider) {
    return new DeepLinkViewModel_MembersInjector(accountManagerProvider);
  }

  @Override
  public void injectMembers(DeepLinkViewModel instance) {
    injectAccountManager(instance, accountManagerProvider.get());
  }

  public static void injectAccountManager(DeepLinkViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}

/*
 * Sets the network service field of a ForgotCredentialViewModel from one provider. injectMembers
 * takes a value from it on each call and passes it to the static setter, which can also be called
 * alone. create builds the same injector as the constructor.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.network.NetworkService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgotCredentialViewModel_MembersInjector implements MembersInjector<ForgotCredentialViewModel> {
  private final Provider<NetworkService> serviceProvider;

  public ForgotCredentialViewModel_MembersInjector(Provider<NetworkService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  public static MembersInjector<ForgotCredentialViewModel> create(Provider<NetworkService> serviceProvider) {
    return new ForgotCredentialViewModel_MembersInjector(serviceProvider);
  }

  @Override
  public void injectMembers(ForgotCredentialViewModel instance) {
    injectService(instance, serviceProvider.get());
  }

  public static void injectService(ForgotCredentialViewModel instance, NetworkService service) {
    instance.service = service;
  }
}

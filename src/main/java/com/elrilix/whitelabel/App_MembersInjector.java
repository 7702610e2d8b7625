/*
 * Fills the syncManager field of an App with a value from a SyncManager provider. create and the
 * constructor only store that provider, injectMembers asks it for a value, and the static
 * injectSyncManager does the assignment.
 */
package com.elrilix.whitelabel;

import com.elrilix.whitelabel.syncmanager.SyncManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<SyncManager> syncManagerProvider;

  public App_MembersInjector(Provider<SyncManager> syncManagerProvider) {
    this.syncManagerProvider = syncManagerProvider;
  }

  public static MembersInjector<App> create(Provider<SyncManager> syncManagerProvider) {
    return new App_MembersInjector(syncManagerProvider);
  }

  @Override
  public void injectMembers(App instance) {
    // The provider is queried here, at injection time, not when the injector is built, so each
    // call fetches a value and overwrites the field.
    injectSyncManager(instance, syncManagerProvider.get());
  }

  public static void injectSyncManager(App instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }
}

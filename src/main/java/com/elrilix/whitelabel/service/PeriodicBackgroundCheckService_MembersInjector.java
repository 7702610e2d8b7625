/*
 * Fills the syncManager field of a PeriodicBackgroundCheckService. injectMembers asks the provider
 * for a SyncManager on every call, and the static injectSyncManager writes it into the service's
 * public lateinit field, which onStartCommand later reads. create merely wraps the provider, so
 * each injected instance receives whatever the provider returns.
 */
package com.elrilix.whitelabel.service;

import com.elrilix.whitelabel.syncmanager.SyncManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PeriodicBackgroundCheckService_MembersInjector implements MembersInjector<PeriodicBackgroundCheckService> {
  private final Provider<SyncManager> syncManagerProvider;

  public PeriodicBackgroundCheckService_MembersInjector(Provider<SyncManager> syncManagerProvider) {
    this.syncManagerProvider = syncManagerProvider;
  }

  public static MembersInjector<PeriodicBackgroundCheckService> create(Provider<SyncManager> syncManagerProvider) {
    return new PeriodicBackgroundCheckService_MembersInjector(syncManagerProvider);
  }

  @Override
  public void injectMembers(PeriodicBackgroundCheckService instance) {
    injectSyncManager(instance, syncManagerProvider.get());
  }

  public static void injectSyncManager(PeriodicBackgroundCheckService instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }
}

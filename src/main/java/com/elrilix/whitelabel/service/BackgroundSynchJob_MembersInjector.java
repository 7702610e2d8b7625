/*
 * Fills the syncManager field of a BackgroundSynchJob. injectMembers takes one SyncManager from
 * the provider on each call and passes it to the static injectSyncManager, which assigns the
 * public lateinit field directly. create only wraps the provider, and nothing is cached here.
 */
package com.elrilix.whitelabel.service;

import com.elrilix.whitelabel.syncmanager.SyncManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BackgroundSynchJob_MembersInjector implements MembersInjector<BackgroundSynchJob> {
  private final Provider<SyncManager> syncManagerProvider;

  public BackgroundSynchJob_MembersInjector(Provider<SyncManager> syncManagerProvider) {
    this.syncManagerProvider = syncManagerProvider;
  }

  public static MembersInjector<BackgroundSynchJob> create(Provider<SyncManager> syncManagerProvider) {
    return new BackgroundSynchJob_MembersInjector(syncManagerProvider);
  }

  @Override
  public void injectMembers(BackgroundSynchJob instance) {
    injectSyncManager(instance, syncManagerProvider.get());
  }

  public static void injectSyncManager(BackgroundSynchJob instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }
}

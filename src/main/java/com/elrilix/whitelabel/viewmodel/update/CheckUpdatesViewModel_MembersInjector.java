package com.elrilix.whitelabel.viewmodel.update;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.syncmanager.SyncManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the three injected fields of a CheckUpdatesViewModel, each from its own provider.
 */
public final class CheckUpdatesViewModel_MembersInjector implements MembersInjector<CheckUpdatesViewModel> {
  private final Provider<SyncManager> syncManagerProvider;
  private final Provider<NetworkService> serviceProvider;
  private final Provider<DbMetadataHelper> dbMetadataProvider;

  public CheckUpdatesViewModel_MembersInjector(Provider<SyncManager> syncManagerProvider, Provider<NetworkService> serviceProvider, Provider<DbMetadataHelper> dbMetadataProvider) {
    this.syncManagerProvider = syncManagerProvider;
    this.serviceProvider = serviceProvider;
    this.dbMetadataProvider = dbMetadataProvider;
  }

  public static MembersInjector<CheckUpdatesViewModel> create(Provider<SyncManager> syncManagerProvider, Provider<NetworkService> serviceProvider, Provider<DbMetadataHelper> dbMetadataProvider) {
    return new CheckUpdatesViewModel_MembersInjector(syncManagerProvider, serviceProvider, dbMetadataProvider);
  }

  @Override
  public void injectMembers(CheckUpdatesViewModel instance) {
    // Each provider's get() is called once per injectMembers, in field order. Whether that gives a
    // new instance depends on the provider.
    injectSyncManager(instance, syncManagerProvider.get());
    injectService(instance, serviceProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
  }

  public static void injectSyncManager(CheckUpdatesViewModel instance, SyncManager syncManager) {
    // This writes the field directly. That works because a lateinit property's backing field has
    // the setter's visibility.
    instance.syncManager = syncManager;
  }

  public static void injectService(CheckUpdatesViewModel instance, NetworkService service) {
    instance.service = service;
  }

  public static void injectDbMetadata(CheckUpdatesViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }
}

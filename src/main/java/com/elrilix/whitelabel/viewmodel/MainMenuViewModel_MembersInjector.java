/*
 * Fills four dependency fields of an existing MainMenuViewModel from providers stored at
 * construction. The sync manager, network service and metadata helper are written through
 * CheckUpdatesViewModel_MembersInjector's static setters, so MainMenuViewModel must fit those
 * methods' parameter types. Only the config is set by this class's own setter.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.viewmodel.update.CheckUpdatesViewModel_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainMenuViewModel_MembersInjector implements MembersInjector<MainMenuViewModel> {
  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<NetworkService> serviceProvider;

  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<Config> configProvider;

  public MainMenuViewModel_MembersInjector(Provider<SyncManager> syncManagerProvider,
      Provider<NetworkService> serviceProvider, Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<Config> configProvider) {
    this.syncManagerProvider = syncManagerProvider;
    this.serviceProvider = serviceProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<MainMenuViewModel> create(
      Provider<SyncManager> syncManagerProvider, Provider<NetworkService> serviceProvider,
      Provider<DbMetadataHelper> dbMetadataProvider, Provider<Config> configProvider) {
    return new MainMenuViewModel_MembersInjector(syncManagerProvider, serviceProvider, dbMetadataProvider, configProvider);
  }

  @Override
  public void injectMembers(MainMenuViewModel instance) {
    // Providers are queried in this order once per call; running injectMembers again fetches new
    // values and overwrites all four fields.
    CheckUpdatesViewModel_MembersInjector.injectSyncManager(instance, syncManagerProvider.get());
    CheckUpdatesViewModel_MembersInjector.injectService(instance, serviceProvider.get());
    CheckUpdatesViewModel_MembersInjector.injectDbMetadata(instance, dbMetadataProvider.get());
    injectConfig(instance, configProvider.get());
  }

  /**
   * Direct field write with no null check; being static and public, it can set only the config
   * without an injector instance.
   */
  public static void injectConfig(MainMenuViewModel instance, Config config) {
    instance.config = config;
  }
}

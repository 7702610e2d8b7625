/*
 * Fills the database, sync manager and config fields of an existing ObservationListViewModel from
 * providers stored when the injector is built. injectMembers takes one object from each provider,
 * in that order, and hands it to the matching static setter, which assigns the field directly.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ObservationListViewModel_MembersInjector implements MembersInjector<ObservationListViewModel> {
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<Config> configProvider;

  public ObservationListViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider, Provider<Config> configProvider) {
    this.dbProvider = dbProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<ObservationListViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider, Provider<Config> configProvider) {
    return new ObservationListViewModel_MembersInjector(dbProvider, syncManagerProvider, configProvider);
  }

  /**
   * The fields keep their default values until this runs, so the view model cannot rely on them in
   * its own constructor.
   */
  @Override
  public void injectMembers(ObservationListViewModel instance) {
    injectDb(instance, dbProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectConfig(instance, configProvider.get());
  }

  /**
   * Stores the value as given, null included; being static, it can set this one field without an
   * injector instance.
   */
  public static void injectDb(ObservationListViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectSyncManager(ObservationListViewModel instance,
      SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectConfig(ObservationListViewModel instance, Config config) {
    instance.config = config;
  }
}

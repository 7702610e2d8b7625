/*
 * Assigns six dependencies to a MainActivity's fields: environment, view container, StorIOSQLite
 * database, account manager, network service and sync manager. The constructor and create only
 * store one provider per dependency. Nothing is fetched until injectMembers runs, which pulls one
 * value from each provider and hands it to the matching static inject method. Those static setters
 * can also be called on their own to set a single field without holding the injector.
 */
package com.elrilix.whitelabel;

import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Environment;
import com.elrilix.whitelabel.util.ViewContainer;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * One provider per injected field, set once in the constructor and read only in injectMembers.
   */
  private final Provider<Environment> environmentProvider;

  private final Provider<ViewContainer> viewContainerProvider;

  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<NetworkService> networkServiceProvider;

  private final Provider<SyncManager> syncManagerProvider;

  public MainActivity_MembersInjector(
      Provider<Environment> environmentProvider,
      Provider<ViewContainer> viewContainerProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<NetworkService> networkServiceProvider,
      Provider<SyncManager> syncManagerProvider) {
    this.environmentProvider = environmentProvider;
    this.viewContainerProvider = viewContainerProvider;
    this.dbProvider = dbProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.networkServiceProvider = networkServiceProvider;
    this.syncManagerProvider = syncManagerProvider;
  }

  /**
   * Does the same as the constructor and returns the injector typed as
   * MembersInjector<MainActivity>.
   */
  public static MembersInjector<MainActivity> create(
      Provider<Environment> environmentProvider,
      Provider<ViewContainer> viewContainerProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<NetworkService> networkServiceProvider,
      Provider<SyncManager> syncManagerProvider) {
    return new MainActivity_MembersInjector(
        environmentProvider,
        viewContainerProvider,
        dbProvider,
        accountManagerProvider,
        networkServiceProvider,
        syncManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each call asks every provider once and overwrites what the fields held. If a provider
    // throws, the fields set before it keep their new values and the later fields are left
    // untouched.
    injectEnvironment(instance, environmentProvider.get());
    injectViewContainer(instance, viewContainerProvider.get());
    injectDb(instance, dbProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectNetworkService(instance, networkServiceProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
  }

  /**
   * Writes the field directly and does no null check of its own.
   */
  public static void injectEnvironment(MainActivity instance, Environment environment) {
    instance.environment = environment;
  }

  public static void injectViewContainer(MainActivity instance, ViewContainer viewContainer) {
    instance.viewContainer = viewContainer;
  }

  public static void injectDb(MainActivity instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectAccountManager(MainActivity instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectNetworkService(MainActivity instance, NetworkService networkService) {
    instance.networkService = networkService;
  }

  public static void injectSyncManager(MainActivity instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }
}

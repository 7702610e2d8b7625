/*
 * Fills three fields of a CCSFirebaseMessagingService object (network service, account manager and
 * StorIO database) by pulling one value from each stored Provider and writing it straight into the
 * field. The injector holds only the providers. injectMembers does the lookups, while the static
 * inject methods let a caller set a single field from a value it already has.
 */
package com.elrilix.whitelabel.service;

import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.util.AccountManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CCSFirebaseMessagingService_MembersInjector implements MembersInjector<CCSFirebaseMessagingService> {
  private final Provider<NetworkService> serviceProvider;

  private final Provider<AccountManager> accountManagerProvider;

  /**
   * The name dbProvider2 is kept as it stands; this provider supplies the value written to the
   * instance's db field.
   */
  private final Provider<StorIOSQLite> dbProvider2;

  public CCSFirebaseMessagingService_MembersInjector(Provider<NetworkService> serviceProvider,
      Provider<AccountManager> accountManagerProvider, Provider<StorIOSQLite> dbProvider2) {
    this.serviceProvider = serviceProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.dbProvider2 = dbProvider2;
  }

  public static MembersInjector<CCSFirebaseMessagingService> create(
      Provider<NetworkService> serviceProvider, Provider<AccountManager> accountManagerProvider, Provider<StorIOSQLite> dbProvider2) {
    return new CCSFirebaseMessagingService_MembersInjector(serviceProvider, accountManagerProvider, dbProvider2);
  }

  @Override
  public void injectMembers(CCSFirebaseMessagingService instance) {
    // Each get() runs at injection time, so a provider that makes fresh objects gives every
    // injected instance its own. The calls run service, account manager, then database.
    injectService(instance, serviceProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectDb(instance, dbProvider2.get());
  }

  public static void injectService(CCSFirebaseMessagingService instance, NetworkService service) {
    instance.service = service;
  }

  public static void injectAccountManager(CCSFirebaseMessagingService instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectDb(CCSFirebaseMessagingService instance, StorIOSQLite db) {
    instance.db = db;
  }
}

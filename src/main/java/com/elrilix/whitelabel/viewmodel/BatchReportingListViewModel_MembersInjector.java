/*
 * Sets the five dependency fields of a BatchReportingListViewModel, from its Context and database
 * through Config, using five stored Providers. injectMembers reads each provider once per call and
 * passes the value to a matching static setter. The setters only assign, so the view model
 * receives exactly what the providers return.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.Context;

import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BatchReportingListViewModel_MembersInjector implements MembersInjector<BatchReportingListViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Config> configProvider;

  /**
   * Providers are kept unevaluated, so a binding that cannot be satisfied shows up only when
   * injectMembers calls get().
   */
  public BatchReportingListViewModel_MembersInjector(Provider<Context> contextProvider,
      Provider<StorIOSQLite> dbProvider, Provider<SyncManager> syncManagerProvider,
      Provider<AccountManager> accountManagerProvider, Provider<Config> configProvider) {
    this.contextProvider = contextProvider;
    this.dbProvider = dbProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<BatchReportingListViewModel> create(
      Provider<Context> contextProvider, Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider, Provider<AccountManager> accountManagerProvider,
      Provider<Config> configProvider) {
    return new BatchReportingListViewModel_MembersInjector(contextProvider, dbProvider, syncManagerProvider, accountManagerProvider, configProvider);
  }

  @Override
  public void injectMembers(BatchReportingListViewModel instance) {
    // Fields are filled from Context through Config. A failing get() stops the sequence and leaves
    // the remaining fields at their prior values.
    injectContext(instance, contextProvider.get());
    injectDb(instance, dbProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectConfig(instance, configProvider.get());
  }

  public static void injectContext(BatchReportingListViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectDb(BatchReportingListViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectSyncManager(BatchReportingListViewModel instance,
      SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectAccountManager(BatchReportingListViewModel instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  /**
   * Direct field write with no checks. Calling it again replaces the Config without touching the
   * other four fields.
   */
  public static void injectConfig(BatchReportingListViewModel instance, Config config) {
    instance.config = config;
  }
}

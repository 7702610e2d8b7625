/*
 * Sets the context, database and config fields of an AnalyticsViewModel from three providers.
 * injectMembers asks each provider once per call and passes the result to a static setter for that
 * field. Those setters can also be called alone to set one field. create builds the same injector
 * as the constructor.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.Context;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AnalyticsViewModel_MembersInjector implements MembersInjector<AnalyticsViewModel> {
  private final Provider<Context> contextProvider;
  private final Provider<StorIOSQLite> dbProvider;
  private final Provider<Config> configProvider;

  public AnalyticsViewModel_MembersInjector(Provider<Context> contextProvider, Provider<StorIOSQLite> dbProvider, Provider<Config> configProvider) {
    this.contextProvider = contextProvider;
    this.dbProvider = dbProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<AnalyticsViewModel> create(Provider<Context> contextProvider, Provider<StorIOSQLite> dbProvider, Provider<Config> configProvider) {
    return new AnalyticsViewModel_MembersInjector(contextProvider, dbProvider, configProvider);
  }

  @Override
  public void injectMembers(AnalyticsViewModel instance) {
    // Fields are set in the order context, db, config; whether get returns a fresh or a shared
    // object is up to each provider.
    injectContext(instance, contextProvider.get());
    injectDb(instance, dbProvider.get());
    injectConfig(instance, configProvider.get());
  }

  public static void injectContext(AnalyticsViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectDb(AnalyticsViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectConfig(AnalyticsViewModel instance, Config config) {
    instance.config = config;
  }
}

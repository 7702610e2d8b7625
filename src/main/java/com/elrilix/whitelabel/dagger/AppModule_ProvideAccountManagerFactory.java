/*
 * Builds an AccountManager through AppModule from three inputs: shared preferences, a DbOpenHelper
 * and a StorIOSQLite database. The factory holds the module and three providers. Every get() pulls
 * one value from each provider and passes them to the static provideAccountManager, which calls
 * the module and rejects a null result. Nothing is cached here, so repeated get() calls reach the
 * module repeatedly.
 */
package com.elrilix.whitelabel.dagger;

import android.content.SharedPreferences;

import com.elrilix.whitelabel.db.DbOpenHelper;
import com.elrilix.whitelabel.util.AccountManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAccountManagerFactory
    implements Factory<AccountManager> {
  private final AppModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<DbOpenHelper> dbOpenHelperProvider;

  private final Provider<StorIOSQLite> dbProvider;

  public AppModule_ProvideAccountManagerFactory(
      AppModule module,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<DbOpenHelper> dbOpenHelperProvider,
      Provider<StorIOSQLite> dbProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.dbOpenHelperProvider = dbOpenHelperProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public AccountManager get() {
    // The three provider calls run left to right before the module is called. If one of them
    // throws, the module method is never reached.
    return provideAccountManager(
        module, sharedPreferencesProvider.get(), dbOpenHelperProvider.get(), dbProvider.get());
  }

  public static AppModule_ProvideAccountManagerFactory create(
      AppModule module,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<DbOpenHelper> dbOpenHelperProvider,
      Provider<StorIOSQLite> dbProvider) {
    return new AppModule_ProvideAccountManagerFactory(
        module, sharedPreferencesProvider, dbOpenHelperProvider, dbProvider);
  }

  public static AccountManager provideAccountManager(
      AppModule instance,
      SharedPreferences sharedPreferences,
      DbOpenHelper dbOpenHelper,
      StorIOSQLite db) {
    // Throws NullPointerException with this message when the module returns null, so a consumer
    // never receives null.
    return Preconditions.checkNotNull(
        instance.provideAccountManager(sharedPreferences, dbOpenHelper, db),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

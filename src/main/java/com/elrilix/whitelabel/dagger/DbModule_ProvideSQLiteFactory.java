/*
 * Builds the StorIOSQLite database from a SQLiteOpenHelper via DbModule.provideSQLite. get()
 * obtains the open helper from its provider and delegates to the static provideSQLite, which
 * throws NullPointerException if the module returns null. The account manager and DbMetadataHelper
 * factories consume this database. Nothing is cached here.
 */
package com.elrilix.whitelabel.dagger;

import android.database.sqlite.SQLiteOpenHelper;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbModule_ProvideSQLiteFactory implements Factory<StorIOSQLite> {
  private final DbModule module;

  private final Provider<SQLiteOpenHelper> sqliteOpenHelperProvider;

  public DbModule_ProvideSQLiteFactory(
      DbModule module, Provider<SQLiteOpenHelper> sqliteOpenHelperProvider) {
    this.module = module;
    this.sqliteOpenHelperProvider = sqliteOpenHelperProvider;
  }

  @Override
  public StorIOSQLite get() {
    // The open helper is requested at each get(), so every call reaches both that provider and the
    // module.
    return provideSQLite(module, sqliteOpenHelperProvider.get());
  }

  public static DbModule_ProvideSQLiteFactory create(
      DbModule module, Provider<SQLiteOpenHelper> sqliteOpenHelperProvider) {
    return new DbModule_ProvideSQLiteFactory(module, sqliteOpenHelperProvider);
  }

  public static StorIOSQLite provideSQLite(
      DbModule instance, SQLiteOpenHelper sqliteOpenHelper) {
    return Preconditions.checkNotNull(
        instance.provideSQLite(sqliteOpenHelper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

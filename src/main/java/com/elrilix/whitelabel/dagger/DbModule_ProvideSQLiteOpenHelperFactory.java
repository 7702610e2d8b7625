/*
 * Turns a DbOpenHelper into the SQLiteOpenHelper that DbModule.provideSQLiteOpenHelper returns,
 * placing it between the DbOpenHelper factory and the StorIOSQLite factory. get() fetches the
 * DbOpenHelper from its provider and calls the static method. A null module result throws
 * NullPointerException, and no value is stored between calls.
 */
package com.elrilix.whitelabel.dagger;

import android.database.sqlite.SQLiteOpenHelper;

import com.elrilix.whitelabel.db.DbOpenHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbModule_ProvideSQLiteOpenHelperFactory
    implements Factory<SQLiteOpenHelper> {
  private final DbModule module;

  private final Provider<DbOpenHelper> dbHelperProvider;

  public DbModule_ProvideSQLiteOpenHelperFactory(
      DbModule module, Provider<DbOpenHelper> dbHelperProvider) {
    this.module = module;
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public SQLiteOpenHelper get() {
    // The DbOpenHelper provider is asked on every get(), before the module method runs.
    return provideSQLiteOpenHelper(module, dbHelperProvider.get());
  }

  public static DbModule_ProvideSQLiteOpenHelperFactory create(
      DbModule module, Provider<DbOpenHelper> dbHelperProvider) {
    return new DbModule_ProvideSQLiteOpenHelperFactory(module, dbHelperProvider);
  }

  public static SQLiteOpenHelper provideSQLiteOpenHelper(
      DbModule instance, DbOpenHelper dbHelper) {
    return Preconditions.checkNotNull(
        instance.provideSQLiteOpenHelper(dbHelper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Produces a DbMetadataHelper from the StorIOSQLite database by calling
 * DbModule.provideDbMetadataHelper. get() first obtains the database from its provider, then
 * delegates to the static method, which rejects a null result with a NullPointerException. The
 * helper is not cached, so each get() reaches the module again.
 */
package com.elrilix.whitelabel.dagger;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbModule_ProvideDbMetadataHelperFactory
    implements Factory<DbMetadataHelper> {
  private final DbModule module;

  private final Provider<StorIOSQLite> dbProvider;

  public DbModule_ProvideDbMetadataHelperFactory(
      DbModule module, Provider<StorIOSQLite> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public DbMetadataHelper get() {
    // The database is obtained from its provider before the module is called. A failure there
    // means the module method never runs.
    return provideDbMetadataHelper(module, dbProvider.get());
  }

  public static DbModule_ProvideDbMetadataHelperFactory create(
      DbModule module, Provider<StorIOSQLite> dbProvider) {
    return new DbModule_ProvideDbMetadataHelperFactory(module, dbProvider);
  }

  public static DbMetadataHelper provideDbMetadataHelper(
      DbModule instance, StorIOSQLite db) {
    return Preconditions.checkNotNull(
        instance.provideDbMetadataHelper(db),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

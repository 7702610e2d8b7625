/*
 * Supplies a SyncHelper by resolving a StorIOSQLite database from its provider and passing it to
 * NetworkModule.provideSyncHelper. Both steps are repeated on every get() because no result is
 * kept here.
 */
package com.elrilix.whitelabel.dagger;

import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideSyncHelperFactory implements Factory<SyncHelper> {
  private final NetworkModule module;

  private final Provider<StorIOSQLite> dbProvider;

  public NetworkModule_ProvideSyncHelperFactory(
      NetworkModule module, Provider<StorIOSQLite> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public SyncHelper get() {
    // The database provider runs before the module method. A null SyncHelper is rejected with a
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideSyncHelper(dbProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideSyncHelperFactory create(
      NetworkModule module, Provider<StorIOSQLite> dbProvider) {
    return new NetworkModule_ProvideSyncHelperFactory(module, dbProvider);
  }

  /** Proxies {@link NetworkModule#provideSyncHelper}. */
  public static SyncHelper provideSyncHelper(NetworkModule instance, StorIOSQLite db) {
    // Uses the StorIOSQLite the caller passes in, so no provider is consulted, and a null result
    // fails the same way.
    return Preconditions.checkNotNull(
        instance.provideSyncHelper(db),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

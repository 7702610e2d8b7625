/*
 * Creates the DbOpenHelper from a Context and SharedPreferences through
 * DbModule.provideDbOpenHelper. The factory keeps the module and two providers. get() takes one
 * value from each and passes them to the static method. That helper feeds the SQLiteOpenHelper
 * factory, and the database chain starts here, so a null from the module stops it with a
 * NullPointerException.
 */
package com.elrilix.whitelabel.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrilix.whitelabel.db.DbOpenHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbModule_ProvideDbOpenHelperFactory implements Factory<DbOpenHelper> {
  private final DbModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public DbModule_ProvideDbOpenHelperFactory(
      DbModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public DbOpenHelper get() {
    // The Context is fetched before the SharedPreferences. Both are requested from their providers
    // on every get().
    return provideDbOpenHelper(module, contextProvider.get(), sharedPreferencesProvider.get());
  }

  public static DbModule_ProvideDbOpenHelperFactory create(
      DbModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new DbModule_ProvideDbOpenHelperFactory(
        module, contextProvider, sharedPreferencesProvider);
  }

  public static DbOpenHelper provideDbOpenHelper(
      DbModule instance, Context context, SharedPreferences sharedPreferences) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideDbOpenHelper(context, sharedPreferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

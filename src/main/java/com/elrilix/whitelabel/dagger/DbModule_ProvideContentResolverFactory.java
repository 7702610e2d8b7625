/*
 * Supplies a ContentResolver by passing a Context to DbModule.provideContentResolver. The factory
 * holds the module and a Context provider. get() fetches the Context and delegates to the static
 * method, which throws NullPointerException when the module returns null. No resolver is kept
 * between calls.
 */
package com.elrilix.whitelabel.dagger;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbModule_ProvideContentResolverFactory
    implements Factory<ContentResolver> {
  private final DbModule module;

  private final Provider<Context> contextProvider;

  public DbModule_ProvideContentResolverFactory(
      DbModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentResolver get() {
    // The Context is requested anew on every get(), not fixed at construction.
    return provideContentResolver(module, contextProvider.get());
  }

  public static DbModule_ProvideContentResolverFactory create(
      DbModule module, Provider<Context> contextProvider) {
    return new DbModule_ProvideContentResolverFactory(module, contextProvider);
  }

  public static ContentResolver provideContentResolver(
      DbModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideContentResolver(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

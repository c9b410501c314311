/*
 * Resolves a Context at call time and passes it to LegacyModule.INSTANCE.providesApplication,
 * whose result is null-checked before it is returned.
 */
package com.mibetro.di;

import android.content.Context;

import com.mibetro.corrigonet.MibetroApplication;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Derives the MibetroApplication from a Context through LegacyModule. Several factories here take
 * a Provider of this type.
 */
public final class LegacyModule_ProvidesApplicationFactory implements Provider<MibetroApplication> {
  /**
   * Read only inside get(), so the Context is not fetched when the factory is created.
   */
  private final Provider<Context> contextProvider;

  public LegacyModule_ProvidesApplicationFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MibetroApplication get() {
    // Each call fetches the Context and calls the module anew.
    return providesApplication(contextProvider.get());
  }

  public static LegacyModule_ProvidesApplicationFactory create(Provider<Context> contextProvider) {
    return new LegacyModule_ProvidesApplicationFactory(contextProvider);
  }

  public static MibetroApplication providesApplication(Context context) {
    // Throws NullPointerException if the module yields null.
    return Preconditions.checkNotNullFromProvides(LegacyModule.INSTANCE.providesApplication(context));
  }
}

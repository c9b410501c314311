/*
 * Dagger provider that builds a KeyManager from a Context through
 * SecurityModule.INSTANCE.provideKeyManager. Each get asks the context provider again and calls
 * the module, and any caching is left to the component.
 */
package com.mibetro.di;

import android.content.Context;
import com.mibetro.common.crypt.KeyManager;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SecurityModule_ProvideKeyManagerFactory implements Provider<KeyManager> {
  private final Provider<Context> contextProvider;

  public SecurityModule_ProvideKeyManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KeyManager get() {
    return provideKeyManager(contextProvider.get());
  }

  public static SecurityModule_ProvideKeyManagerFactory create(Provider<Context> contextProvider) {
    return new SecurityModule_ProvideKeyManagerFactory(contextProvider);
  }

  public static KeyManager provideKeyManager(Context context) {
    // A null returned by the module method fails here with NullPointerException instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(SecurityModule.INSTANCE.provideKeyManager(context));
  }
}

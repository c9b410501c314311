/*
 * Supplies a UriContentResolver from an Android Context and an AppBuildConfig, the same config
 * type the Logger factory consumes. get() resolves both, and the static method delegates to
 * DocumentContentModule.INSTANCE and rejects null. The resolver is an input to the private file,
 * public file and document content repository factories.
 */
package mibetro.enterprise.shared.document.content.di;

import android.content.Context;

import mibetro.enterprise.library.config.platform.AppBuildConfig;
import mibetro.enterprise.shared.document.content.data.UriContentResolver;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DocumentContentModule_ProvideUriContentResolverFactory implements Provider<UriContentResolver> {
  private final Provider<Context> contextProvider;

  private final Provider<AppBuildConfig> appBuildConfigProvider;

  public DocumentContentModule_ProvideUriContentResolverFactory(Provider<Context> contextProvider,
      Provider<AppBuildConfig> appBuildConfigProvider) {
    this.contextProvider = contextProvider;
    this.appBuildConfigProvider = appBuildConfigProvider;
  }

  @Override
  public UriContentResolver get() {
    return provideUriContentResolver(contextProvider.get(), appBuildConfigProvider.get());
  }

  public static UriContentResolver provideUriContentResolver(Context context,
      AppBuildConfig appBuildConfig) {
    // Throws NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(DocumentContentModule.INSTANCE.provideUriContentResolver(context, appBuildConfig));
  }
}

/*
 * Supplies a Logger on demand. It reads an AppBuildConfig from the stored provider and passes it
 * to LoggerModule.INSTANCE.provideLogger. The static method also lets callers that already hold a
 * config skip the provider.
 */
package mibetro.enterprise.library.logger.di;

import mibetro.enterprise.library.config.platform.AppBuildConfig;
import mibetro.enterprise.library.logger.platform.Logger;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoggerModule_ProvideLoggerFactory implements Provider<Logger> {
  private final Provider<AppBuildConfig> appBuildConfigProvider;

  public LoggerModule_ProvideLoggerFactory(Provider<AppBuildConfig> appBuildConfigProvider) {
    this.appBuildConfigProvider = appBuildConfigProvider;
  }

  @Override
  public Logger get() {
    return provideLogger(appBuildConfigProvider.get());
  }

  public static Logger provideLogger(AppBuildConfig appBuildConfig) {
    // Throws NullPointerException if the module returns null, so a null Logger never reaches the
    // caller.
    return Preconditions.checkNotNullFromProvides(LoggerModule.INSTANCE.provideLogger(appBuildConfig));
  }
}

/*
 * Dagger provider for AppBuildConfig with no dependencies: get() calls
 * AppModule.provideAppBuildConfig, and a null result throws through checkNotNullFromProvides.
 */
package com.mibetro.di;

import mibetro.enterprise.library.config.platform.AppBuildConfig;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAppBuildConfigFactory implements Provider<AppBuildConfig> {
  @Override
  public AppBuildConfig get() {
    return provideAppBuildConfig();
  }

  public static AppModule_ProvideAppBuildConfigFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppBuildConfig provideAppBuildConfig() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAppBuildConfig());
  }

  /**
   * The holder is initialised only when create() first touches it, so the single shared factory is
   * built lazily and once, under JVM class-initialisation rules.
   */
  public static final class InstanceHolder {
    private static final AppModule_ProvideAppBuildConfigFactory INSTANCE = new AppModule_ProvideAppBuildConfigFactory();

    private InstanceHolder() {
    }
  }
}

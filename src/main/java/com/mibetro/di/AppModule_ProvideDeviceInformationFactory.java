/*
 * Dagger provider for DeviceInformation with no dependencies: get() calls
 * AppModule.provideDeviceInformation, and a null result throws via checkNotNullFromProvides.
 */
package com.mibetro.di;

import mibetro.enterprise.library.config.platform.DeviceInformation;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDeviceInformationFactory implements Provider<DeviceInformation> {
  @Override
  public DeviceInformation get() {
    return provideDeviceInformation();
  }

  /**
   * Returns the one shared factory, created lazily when the holder class is first initialised.
   */
  public static AppModule_ProvideDeviceInformationFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DeviceInformation provideDeviceInformation() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDeviceInformation());
  }

  public static final class InstanceHolder {
    private static final AppModule_ProvideDeviceInformationFactory INSTANCE = new AppModule_ProvideDeviceInformationFactory();

    private InstanceHolder() {
    }
  }
}

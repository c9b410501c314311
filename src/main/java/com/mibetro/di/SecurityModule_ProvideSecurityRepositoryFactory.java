/*
 * Builds the SecurityRepository from the MibetroApplication and a storage name String through
 * SecurityModule.INSTANCE. get() resolves both providers and passes them to the static method,
 * which performs the module call and the null check.
 */
package com.mibetro.di;

import com.mibetro.common.security.SecurityRepository;
import com.mibetro.corrigonet.MibetroApplication;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SecurityModule_ProvideSecurityRepositoryFactory implements Provider<SecurityRepository> {
  private final Provider<MibetroApplication> applicationProvider;

  private final Provider<String> storageNameProvider;

  public SecurityModule_ProvideSecurityRepositoryFactory(
      Provider<MibetroApplication> applicationProvider, Provider<String> storageNameProvider) {
    this.applicationProvider = applicationProvider;
    this.storageNameProvider = storageNameProvider;
  }

  @Override
  public SecurityRepository get() {
    // Arguments are evaluated left to right, so the application is resolved before the storage
    // name. If the application provider throws, the storage name is never requested.
    return provideSecurityRepository(applicationProvider.get(), storageNameProvider.get());
  }

  public static SecurityModule_ProvideSecurityRepositoryFactory create(
      Provider<MibetroApplication> applicationProvider, Provider<String> storageNameProvider) {
    return new SecurityModule_ProvideSecurityRepositoryFactory(applicationProvider, storageNameProvider);
  }

  public static SecurityRepository provideSecurityRepository(MibetroApplication application,
      String storageName) {
    // Null from the module becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(SecurityModule.INSTANCE.provideSecurityRepository(application, storageName));
  }
}

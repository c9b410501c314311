/*
 * Creates the AssetModelUpdateHandler from an OfflineAssetSharedRepository via
 * PollHandlerModule.INSTANCE. It is one of the handler types the PollMessageFactory factory
 * consumes.
 */
package com.mibetro.di;

import com.mibetro.corrigonet.wo.AssetModelUpdateHandler;

import mibetro.enterprise.shared.wo.offline.data.repository.OfflineAssetSharedRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PollHandlerModule_ProvidesAssetModelUpdateHandlerFactory implements Provider<AssetModelUpdateHandler> {
  /**
   * The repository source; it is asked for a repository only when get() runs.
   */
  private final Provider<OfflineAssetSharedRepository> repositoryProvider;

  public PollHandlerModule_ProvidesAssetModelUpdateHandlerFactory(
      Provider<OfflineAssetSharedRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AssetModelUpdateHandler get() {
    // Every call resolves a repository and builds a handler through the module, with no caching in
    // this factory.
    return providesAssetModelUpdateHandler(repositoryProvider.get());
  }

  public static PollHandlerModule_ProvidesAssetModelUpdateHandlerFactory create(
      Provider<OfflineAssetSharedRepository> repositoryProvider) {
    return new PollHandlerModule_ProvidesAssetModelUpdateHandlerFactory(repositoryProvider);
  }

  public static AssetModelUpdateHandler providesAssetModelUpdateHandler(
      OfflineAssetSharedRepository repository) {
    // Null from the module raises a NullPointerException.
    return Preconditions.checkNotNullFromProvides(PollHandlerModule.INSTANCE.providesAssetModelUpdateHandler(repository));
  }
}

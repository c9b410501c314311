/*
 * Supplies a QueueStateRepository made by LegacyModule.INSTANCE from the MibetroApplication
 * resolved through the wrapped provider.
 */
package com.mibetro.di;

import com.mibetro.common.queue.QueueStateRepository;
import com.mibetro.corrigonet.MibetroApplication;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LegacyModule_ProvideQueueRepositoryFactory implements Provider<QueueStateRepository> {
  private final Provider<MibetroApplication> appProvider;

  public LegacyModule_ProvideQueueRepositoryFactory(Provider<MibetroApplication> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public QueueStateRepository get() {
    // The application is looked up lazily here, after construction, on every request.
    return provideQueueRepository(appProvider.get());
  }

  public static LegacyModule_ProvideQueueRepositoryFactory create(
      Provider<MibetroApplication> appProvider) {
    return new LegacyModule_ProvideQueueRepositoryFactory(appProvider);
  }

  /**
   * Static path for callers already holding the application; a null result throws
   * NullPointerException.
   */
  public static QueueStateRepository provideQueueRepository(MibetroApplication app) {
    return Preconditions.checkNotNullFromProvides(LegacyModule.INSTANCE.provideQueueRepository(app));
  }
}

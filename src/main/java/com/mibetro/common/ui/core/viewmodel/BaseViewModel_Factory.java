/*
 * Builds BaseViewModel instances for dependency injection. On each call, get asks the stored
 * provider for a QueueStateRepository and passes it to newInstance, which calls the constructor.
 * create only wraps a provider in a new factory, and newInstance can also be used directly with a
 * repository that is already at hand.
 */
package com.mibetro.common.ui.core.viewmodel;

import com.mibetro.common.queue.QueueStateRepository;

import javax.inject.Provider;

public final class BaseViewModel_Factory implements Provider<BaseViewModel> {
  private final Provider<QueueStateRepository> queueStateRepositoryProvider;

  public BaseViewModel_Factory(Provider<QueueStateRepository> queueStateRepositoryProvider) {
    this.queueStateRepositoryProvider = queueStateRepositoryProvider;
  }

  @Override
  public BaseViewModel get() {
    return newInstance(queueStateRepositoryProvider.get());
  }

  public static BaseViewModel_Factory create(
      Provider<QueueStateRepository> queueStateRepositoryProvider) {
    return new BaseViewModel_Factory(queueStateRepositoryProvider);
  }

  public static BaseViewModel newInstance(QueueStateRepository queueStateRepository) {
    return new BaseViewModel(queueStateRepository);
  }
}

/*
 * Builds a GetHistoryItemsUseCase on request. The factory takes a HistoryWidgetRepository from the
 * injected provider and passes it to HistoryWidgetModule.INSTANCE, which creates the use case.
 */
package mibetro.enterprise.feature.dashboard.di;

import mibetro.enterprise.feature.dashboard.domain.GetHistoryItemsUseCase;
import mibetro.enterprise.feature.dashboard.domain.HistoryWidgetRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HistoryWidgetModule_ProvideHistoryItemsUseCaseFactory implements Provider {
  private final Provider<HistoryWidgetRepository> repositoryProvider;

  public HistoryWidgetModule_ProvideHistoryItemsUseCaseFactory(
      Provider<HistoryWidgetRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetHistoryItemsUseCase get() {
    // There is no caching here: every get() reads the provider and calls the module again.
    return provideHistoryItemsUseCase(repositoryProvider.get());
  }

  /**
   * If the module returns null, checkNotNullFromProvides throws a NullPointerException, so the
   * provider never hands out null.
   */
  public static GetHistoryItemsUseCase provideHistoryItemsUseCase(HistoryWidgetRepository repository) {
    return Preconditions.checkNotNullFromProvides(HistoryWidgetModule.INSTANCE.provideHistoryItemsUseCase(repository));
  }
}

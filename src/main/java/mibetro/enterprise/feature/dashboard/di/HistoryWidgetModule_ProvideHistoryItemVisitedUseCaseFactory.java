/*
 * Builds a HistoryItemVisitedUseCase on request. The factory takes a HistoryWidgetRepository from
 * the injected provider and hands it to the HistoryWidgetModule singleton, which creates the use
 * case.
 */
package mibetro.enterprise.feature.dashboard.di;

import mibetro.enterprise.feature.dashboard.domain.HistoryItemVisitedUseCase;
import mibetro.enterprise.feature.dashboard.domain.HistoryWidgetRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HistoryWidgetModule_ProvideHistoryItemVisitedUseCaseFactory implements Provider {
  private final Provider<HistoryWidgetRepository> repositoryProvider;

  public HistoryWidgetModule_ProvideHistoryItemVisitedUseCaseFactory(
      Provider<HistoryWidgetRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public HistoryItemVisitedUseCase get() {
    // Each call pulls a value from repositoryProvider and invokes the module again, with no
    // caching in this class; whether the repository is shared depends on that provider.
    return provideHistoryItemVisitedUseCase(repositoryProvider.get());
  }

  /**
   * Static entry point that can be called with a repository already in hand. If the module returns
   * null, Dagger's checkNotNullFromProvides throws a NullPointerException, so callers never
   * receive null.
   */
  public static HistoryItemVisitedUseCase provideHistoryItemVisitedUseCase(
      HistoryWidgetRepository repository) {
    return Preconditions.checkNotNullFromProvides(HistoryWidgetModule.INSTANCE.provideHistoryItemVisitedUseCase(repository));
  }
}

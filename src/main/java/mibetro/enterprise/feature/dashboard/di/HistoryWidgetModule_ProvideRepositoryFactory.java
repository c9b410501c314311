/*
 * Builds the HistoryWidgetRepository from a HistoryWidgetDbProvider obtained through an injected
 * provider. HistoryWidgetModule.INSTANCE does the building, so data flows from the database
 * provider into the repository.
 */
package mibetro.enterprise.feature.dashboard.di;

import mibetro.enterprise.database.dashboard.data.HistoryWidgetDbProvider;
import mibetro.enterprise.feature.dashboard.domain.HistoryWidgetRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HistoryWidgetModule_ProvideRepositoryFactory implements Provider {
  private final Provider<HistoryWidgetDbProvider> dbProvider;

  public HistoryWidgetModule_ProvideRepositoryFactory(Provider<HistoryWidgetDbProvider> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public HistoryWidgetRepository get() {
    // Each call fetches the database provider again and invokes the module again; this class keeps
    // no result.
    return provideRepository(dbProvider.get());
  }

  /**
   * A null result from the module turns into a NullPointerException from Dagger's check, not a
   * null return.
   */
  public static HistoryWidgetRepository provideRepository(HistoryWidgetDbProvider provider) {
    return Preconditions.checkNotNullFromProvides(HistoryWidgetModule.INSTANCE.provideRepository(provider));
  }
}

/*
 * Provides a WoListItemPresenter from the presentation package, built from a
 * GetWoOfflineLockStatusUseCase, whose own factory takes the WoOfflineLockStatusRepository. get()
 * resolves the use case on each call and passes it through the static method to
 * OfflineModule.INSTANCE.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.domain.GetWoOfflineLockStatusUseCase;
import mibetro.enterprise.shared.wo.offline.presentation.WoListItemPresenter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideWoListItemPresenterFactory implements Provider {
  private final Provider<GetWoOfflineLockStatusUseCase> getWoOfflineLockStatusUseCaseProvider;

  public OfflineModule_ProvideWoListItemPresenterFactory(
      Provider<GetWoOfflineLockStatusUseCase> getWoOfflineLockStatusUseCaseProvider) {
    this.getWoOfflineLockStatusUseCaseProvider = getWoOfflineLockStatusUseCaseProvider;
  }

  @Override
  public WoListItemPresenter get() {
    return provideWoListItemPresenter(getWoOfflineLockStatusUseCaseProvider.get());
  }

  public static WoListItemPresenter provideWoListItemPresenter(
      GetWoOfflineLockStatusUseCase getWoOfflineLockStatusUseCase) {
    // Throws NullPointerException if the module yields a null presenter.
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideWoListItemPresenter(getWoOfflineLockStatusUseCase));
  }
}

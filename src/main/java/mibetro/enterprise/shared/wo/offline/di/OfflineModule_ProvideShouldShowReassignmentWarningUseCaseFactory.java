/*
 * Provides a ShouldShowReassignmentWarningUseCase that needs no dependencies, so the class has no
 * fields and uses the implicit no-argument constructor.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.domain.ShouldShowReassignmentWarningUseCase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideShouldShowReassignmentWarningUseCaseFactory implements Provider {
  @Override
  public ShouldShowReassignmentWarningUseCase get() {
    return provideShouldShowReassignmentWarningUseCase();
  }

  public static ShouldShowReassignmentWarningUseCase provideShouldShowReassignmentWarningUseCase(
      ) {
    // Still null-checked: a null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideShouldShowReassignmentWarningUseCase());
  }
}

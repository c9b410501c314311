/*
 * Hands out the CurrentDateTimeService made by DateTimeModule.INSTANCE; it takes no dependencies,
 * so get() simply forwards to the static method.
 */
package mibetro.enterprise.library.time.di;

import mibetro.enterprise.library.time.domain.CurrentDateTimeService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DateTimeModule_ProvideCurrentDateTimeServiceFactory implements Provider<CurrentDateTimeService> {
  @Override
  public CurrentDateTimeService get() {
    return provideCurrentDateTimeService();
  }

  public static CurrentDateTimeService provideCurrentDateTimeService() {
    // A null result from the module fails here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(DateTimeModule.INSTANCE.provideCurrentDateTimeService());
  }
}

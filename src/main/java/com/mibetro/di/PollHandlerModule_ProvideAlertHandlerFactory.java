/*
 * Supplies the AlertHandler by passing the resolved MibetroApplication to
 * PollHandlerModule.INSTANCE; the PollMessageFactory factory takes a Provider of this type.
 */
package com.mibetro.di;

import com.mibetro.corrigonet.MibetroApplication;
import com.mibetro.corrigonet.poll.AlertHandler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PollHandlerModule_ProvideAlertHandlerFactory implements Provider<AlertHandler> {
  private final Provider<MibetroApplication> appProvider;

  public PollHandlerModule_ProvideAlertHandlerFactory(Provider<MibetroApplication> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public AlertHandler get() {
    // Resolves the application and calls the module each time; no handler is kept.
    return provideAlertHandler(appProvider.get());
  }

  public static PollHandlerModule_ProvideAlertHandlerFactory create(
      Provider<MibetroApplication> appProvider) {
    return new PollHandlerModule_ProvideAlertHandlerFactory(appProvider);
  }

  public static AlertHandler provideAlertHandler(MibetroApplication app) {
    // A null result is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(PollHandlerModule.INSTANCE.provideAlertHandler(app));
  }
}

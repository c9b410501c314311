/*
 * Turns an ErrorReporter into a Thread.UncaughtExceptionHandler by delegating to
 * ErrorModule.INSTANCE; a null handler from the module raises NullPointerException instead of
 * being returned.
 */
package mibetro.enterprise.shared.error.di;

import mibetro.enterprise.shared.error.data.ErrorReporter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ErrorModule_ProvidesMibetroExceptionHandlerFactory {
    public static Thread.UncaughtExceptionHandler providesMibetroExceptionHandler(ErrorReporter errorReporter) {
        return Preconditions.checkNotNullFromProvides(ErrorModule.INSTANCE.providesMibetroExceptionHandler(errorReporter));
    }
}

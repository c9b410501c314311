/*
 * Delegates to the ErrorModule singleton with the given KeyValueStorage and rejects a null
 * ErrorReporter coming back.
 */
package mibetro.enterprise.shared.error.di;

import mibetro.enterprise.library.storage.data.KeyValueStorage;
import mibetro.enterprise.shared.error.data.ErrorReporter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides an error reporter.
 */
public final class ErrorModule_ProvidesErrorReporterFactory {
    public static ErrorReporter providesErrorReporter(KeyValueStorage keyValueStorage) {
        // A null from the module becomes a NullPointerException here; the storage argument itself
        // is passed on unchecked.
        return Preconditions.checkNotNullFromProvides(ErrorModule.INSTANCE.providesErrorReporter(keyValueStorage));
    }
}

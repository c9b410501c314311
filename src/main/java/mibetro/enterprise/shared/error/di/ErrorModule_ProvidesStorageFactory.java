/*
 * Obtains the error module's KeyValueStorage from a Context through ErrorModule.INSTANCE and
 * stores nothing itself, so each call asks the module again.
 */
package mibetro.enterprise.shared.error.di;

import android.content.Context;

import mibetro.enterprise.library.storage.data.KeyValueStorage;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides a key value storage.
 */
public final class ErrorModule_ProvidesStorageFactory {
    public static KeyValueStorage providesStorage(Context context) {
        // A null storage from the module throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(ErrorModule.INSTANCE.providesStorage(context));
    }
}

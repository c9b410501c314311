/*
 * Builds the error-handling objects by hand as a chain: an unencrypted store named
 * ApplicationErrors backs the ErrorReporterImpl, which in turn backs the uncaught-exception
 * handler, so they must be created in that order.
 */
package mibetro.enterprise.shared.error.di

import android.content.Context
import mibetro.enterprise.library.storage.data.KeyValueStorage
import mibetro.enterprise.library.storage.data.PreferencesStorage
import mibetro.enterprise.shared.error.data.MibetroExceptionHandlerImpl
import mibetro.enterprise.shared.error.data.ErrorReporter
import mibetro.enterprise.shared.error.data.ErrorReporterImpl

object ErrorModule {

    fun providesStorage(context: Context): KeyValueStorage =
        PreferencesStorage(context, storageName = "ApplicationErrors", encrypted = false)

    /**
     * The handler receives the id of whichever thread calls this provider, not of a thread chosen
     * later.
     */
    fun providesMibetroExceptionHandler(errorReporter: ErrorReporter): Thread.UncaughtExceptionHandler =
        MibetroExceptionHandlerImpl(errorReporter, Thread.currentThread().id)

    fun providesErrorReporter(storage: KeyValueStorage): ErrorReporter = ErrorReporterImpl(storage)
}

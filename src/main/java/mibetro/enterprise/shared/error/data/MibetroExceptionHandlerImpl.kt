/*
 * Uncaught exception handler that logs the throwable, stores it through ErrorReporter as DEFAULT,
 * then forwards it to the default handler found at construction.
 */
package mibetro.enterprise.shared.error.data

import timber.log.Timber

class MibetroExceptionHandlerImpl(
    private val errorReporter: ErrorReporter,
    private val threadId: Long
) : Thread.UncaughtExceptionHandler {

    /**
     * Captured when this object is built, before it is installed; if null, nothing runs after
     * reporting.
     */
    private val defaultUncaughtExceptionHandler: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        Timber.d("UNCAUGHT ERROR HAPPENED")
        if (Thread.currentThread().id == threadId) {
            Timber.e(ex, "BROKEN UI")
        } else {
            Timber.e(ex, "BROKEN WORKER")
        }
        errorReporter.report(ex, ErrorReporter.ExceptionType.DEFAULT)
        defaultUncaughtExceptionHandler?.uncaughtException(thread, ex)
    }
}

/*
 * Persists error state in a KeyValueStorage under four keys: the last stack trace for each
 * exception type, an offline exception count, and when that count started. report writes a trace,
 * incrementOfflineExceptionsCount updates the counter, and errorReport reads all four back with
 * defaults for missing keys. clearState calls clearAll on the storage.
 */
package mibetro.enterprise.shared.error.data

import mibetro.enterprise.library.storage.data.KeyValueStorage
import mibetro.enterprise.library.storage.data.KeyValueStorage.Key.IntKey
import mibetro.enterprise.library.storage.data.KeyValueStorage.Key.LongKey
import mibetro.enterprise.library.storage.data.KeyValueStorage.Key.StringKey

import mibetro.enterprise.shared.error.data.ErrorReporter.ExceptionType
import timber.log.Timber

class ErrorReporterImpl(
    private val storage: KeyValueStorage
) : ErrorReporter {

    override fun report(throwable: Throwable, exceptionType: ExceptionType) {
        Timber.d("reporting error ${throwable.javaClass.name}")
        when (exceptionType) {
            ExceptionType.DEFAULT -> {
                // Each type keeps only its latest trace; a new report overwrites the previous one.
                storage.save(LAST_UNCAUGHT_EXCEPTION, throwable.stackTraceToString())
            }
            ExceptionType.ASYNC_TASK -> {
                storage.save(LAST_ASYNC_TASK_EXCEPTION, throwable.stackTraceToString())
            }
        }
    }

    override fun incrementOfflineExceptionsCount() {
        try {
            // The timestamp is saved only when the count is 0, marking the first offline exception
            // since clearing: count 0 saves now and becomes 1, while count 1 just becomes 2.
            if (errorReport.offlineExceptionsCount == 0) {
                storage.save(OFFLINE_EXCEPTIONS_TIMESTAMP, System.currentTimeMillis())
            }
            storage.save(OFFLINE_EXCEPTIONS_COUNT, errorReport.offlineExceptionsCount + 1)
        } catch (e: Exception) {
            Timber.e(e, "Error when incrementOfflineExceptionsCount")
        }
    }

    override fun clearState() {
        storage.clearAll()
    }

    /**
     * Rebuilt from storage on every access, so successive reads can differ.
     */
    override val errorReport: ErrorReport
        get() {
            return ErrorReport(
                lastExceptionBody = storage.load(LAST_UNCAUGHT_EXCEPTION) ?: "",
                lastAsyncTaskExceptionBody = storage.load(LAST_ASYNC_TASK_EXCEPTION) ?: "",
                offlineExceptionsCount = storage.load(OFFLINE_EXCEPTIONS_COUNT) ?: 0,
                offlineExceptionTimestamp = storage.load(OFFLINE_EXCEPTIONS_TIMESTAMP) ?: 0L
            )
        }

    companion object {
        private val TAG = ErrorReporter::class.java.simpleName
        private val LAST_UNCAUGHT_EXCEPTION = StringKey("LastUncaughtException")
        private val LAST_ASYNC_TASK_EXCEPTION = StringKey("LastAsyncTaskException")
        private val OFFLINE_EXCEPTIONS_COUNT = IntKey("OfflineExceptionsCount")
        private val OFFLINE_EXCEPTIONS_TIMESTAMP = LongKey("OfflineExceptionsTimestamp")
    }

}

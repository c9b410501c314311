/*
 * Snapshot of stored error state; ErrorReporterImpl fills absent values with empty strings or
 * zero.
 */
package mibetro.enterprise.shared.error.data

data class ErrorReport(
    val lastExceptionBody: String,
    val lastAsyncTaskExceptionBody: String,
    val offlineExceptionsCount: Int,
    val offlineExceptionTimestamp: Long
)

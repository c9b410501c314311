/*
 * Contract for recording throwables by kind, counting offline exceptions, reading that state back
 * as an ErrorReport, and clearing it.
 */
package mibetro.enterprise.shared.error.data

interface ErrorReporter {
    fun report(throwable: Throwable, exceptionType:ExceptionType)
    val errorReport: ErrorReport
    fun incrementOfflineExceptionsCount()
    fun clearState()

    enum class ExceptionType{
        DEFAULT,
        ASYNC_TASK
    }
}

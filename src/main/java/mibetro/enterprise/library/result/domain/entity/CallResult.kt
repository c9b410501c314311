/*
 * Wraps a call's outcome as either a Success holding data or a Failure holding a reason, so errors
 * travel as values instead of exceptions. The companion's from builds a result from a suspend
 * call, then chains steps that run only while results stay successful, and dataOrThrow turns a
 * Failure back into an exception.
 */
package mibetro.enterprise.library.result.domain.entity

sealed interface CallResult<out SUCCESS, out FAILURE> {

    class Success<SUCCESS>(val data: SUCCESS) : CallResult<SUCCESS, Nothing> {
        // Equal only to another Success whose non-null data is equal
        override fun equals(other: Any?): Boolean {
            if (other == null || Success::class != other::class) return false
            return data?.equals((other as Success<*>).data) ?: false
        }

        override fun hashCode(): Int = data?.hashCode() ?: 0

        /**
         * super.toString() supplies the default class name and hash code, and the wrapped data is
         * appended after it.
         */
        override fun toString(): String = "${super.toString()} with data $data"
    }

    class Failure<FAILURE>(val reason: FAILURE) : CallResult<Nothing, FAILURE> {
        // Equal only to another Failure whose non-null reason is equal
        override fun equals(other: Any?): Boolean {
            if (other == null || Failure::class != other::class) return false
            return reason?.equals((other as Failure<*>).reason) ?: false
        }

        override fun hashCode(): Int = reason?.hashCode() ?: 0

        override fun toString(): String = "${super.toString()} with reason $reason"
    }

    val isSuccess get() = this is Success

    val dataOrNull: SUCCESS? get() = if (isSuccess) (this as Success).data else null
    /**
     * A Failure's reason may itself be null, so a null here does not prove the result was a
     * success.
     */
    val failureReasonOrNull: FAILURE? get() = if (isSuccess) null else (this as Failure).reason

    companion object {
        suspend inline fun <SUCCESS, FAILURE> from(
            crossinline call: suspend () -> SUCCESS,
            crossinline onError: (error: Throwable) -> FAILURE,
        ): CallResult<SUCCESS, FAILURE> {
            // Every Throwable thrown by call, coroutine cancellation included, is caught and
            // passed to onError to build the Failure.
            return try {
                Success(call())
            } catch (error: Throwable) {
                Failure(onError(error))
            }
        }

        suspend inline infix fun <PREVIOUS, SUCCESS, FAILURE> CallResult<PREVIOUS, FAILURE>.then(
            crossinline next: suspend (PREVIOUS) -> CallResult<SUCCESS, FAILURE>
        ): CallResult<SUCCESS, FAILURE> {
            // Example: Success(2) then { Success(it * 3) } gives Success(6), while Failure("x")
            // then the same block gives Failure("x") and next never runs.
            return if (this.isSuccess) {
                next((this as Success).data)
            } else {
                Failure((this as Failure).reason)
            }
        }

        inline fun <SUCCESS, FAILURE> CallResult<SUCCESS, FAILURE>.dataOrThrow(
            call: (FAILURE) -> Throwable,
        ): SUCCESS {
            return when (this) {
                is Success -> data
                is Failure -> throw call.invoke(reason)
            }
        }
    }
}

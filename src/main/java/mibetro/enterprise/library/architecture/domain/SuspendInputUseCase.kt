/*
 * Suspending use case that takes one input, with a blocking bridge for callers outside coroutines.
 */
package mibetro.enterprise.library.architecture.domain

import kotlinx.coroutines.runBlocking

fun interface SuspendInputUseCase<in INPUT, OUTPUT> {
    suspend operator fun invoke(input: INPUT): OUTPUT

    /**
     * runBlocking holds the calling thread until the suspending invoke returns its result.
     */
    fun invokeBlocking(item: INPUT): OUTPUT {
        return runBlocking {
            invoke(item)
        }
    }
}

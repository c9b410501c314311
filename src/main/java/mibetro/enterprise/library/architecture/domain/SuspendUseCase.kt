/*
 * Suspending use case with no input; invokeBlocking runs invoke inside runBlocking and holds the
 * caller's thread until it returns.
 */
package mibetro.enterprise.library.architecture.domain

import kotlinx.coroutines.runBlocking

fun interface SuspendUseCase<OUTPUT> {
    suspend operator fun invoke(): OUTPUT

    fun invokeBlocking(): OUTPUT {
        return runBlocking {
            invoke()
        }
    }
}

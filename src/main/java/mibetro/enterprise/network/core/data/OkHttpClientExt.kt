/*
 * Bridges OkHttp's callback API into a suspending call, enqueued through Firebase performance
 * tracing.
 */
package mibetro.enterprise.network.core.data

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.IOException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * A cancellable suspension function to execute network calls via OkHttp
 */
suspend fun Call.executeSuspending() = suspendCancellableCoroutine<Response> { cont ->
    val onCancellation: (cause: Throwable) -> Unit = { cancel() }
    FirebasePerfOkHttpClient.enqueue(this, object : Callback {
        override fun onResponse(call: Call, response: Response) {
            // If the coroutine is already cancelled when the response arrives, the OkHttp call is
            // cancelled.
            cont.resume(response, onCancellation)
        }

        override fun onFailure(call: Call, e: IOException) {
            cont.resumeWithException(e)
        }
    })
    // Cancelling the waiting coroutine also cancels the underlying OkHttp call.
    cont.invokeOnCancellation { cancel() }
}

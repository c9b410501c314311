/*
 * Streams the body of an HTTP GET into a caller-supplied OutputStream through a buffered okio
 * sink. Non-success status codes and IOExceptions become NetworkFailure, and the sink is closed in
 * a finally block.
 */
package mibetro.enterprise.library.file.downloader.data

import mibetro.enterprise.network.core.data.NetworkFailure
import mibetro.enterprise.network.core.data.executeSuspending
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.buffer
import okio.sink
import java.io.IOException
import java.io.OutputStream

class FileDownloader(private val httpClient: OkHttpClient) {

    suspend fun download(from: String, dest: OutputStream) {
        val request = Request.Builder().url(from).build()
        // Created before the call so the finally block can close it; closing the buffered sink
        // also closes dest, even when the request fails.
        val writer = dest.sink().buffer()
        try {
            val response = httpClient.newCall(request).executeSuspending()

            response.use {
                if (!response.isSuccessful) {
                    // Thrown inside use, so the response is closed before the error propagates.
                    throw NetworkFailure(response.code, response.message)
                }

                // A null body writes nothing and the download returns normally.
                response.body?.let { body ->
                    withContext(Dispatchers.IO) {
                        writer.writeAll(body.source())
                    }
                }
            }
        } catch (e: IOException) {
            throw NetworkFailure(cause = e)
        } finally {
            // NonCancellable lets the flush and close finish even after the coroutine has been
            // cancelled.
            withContext(NonCancellable + Dispatchers.IO) {
                writer.close()
            }
        }
    }
}

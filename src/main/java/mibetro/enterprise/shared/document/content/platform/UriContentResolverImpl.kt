/*
 * Turns local file paths into content URI strings through an Android FileProvider, and opens such
 * URIs for reading through the context's ContentResolver. Opening runs on the injected dispatcher,
 * which is Dispatchers.IO by default.
 */
package mibetro.enterprise.shared.document.content.platform

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

import androidx.core.content.FileProvider

import mibetro.enterprise.shared.document.content.data.UriContentResolver

import java.io.InputStream
import java.nio.file.Path

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UriContentResolverImpl(
    private val context: Context,
    private val authority: String,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : UriContentResolver {

    @SuppressLint("NewApi")
    override suspend fun getUriForPath(path: Path): String = FileProvider
        .getUriForFile(context, authority, path.toFile())
        .toString()

    override suspend fun getInputStream(uri: String): InputStream = withContext(dispatcher) {
        // openInputStream can return null; the error call then throws IllegalStateException, so
        // callers get a stream or an exception and never null.
        context.contentResolver.openInputStream(Uri.parse(uri))
            ?: error("Failed to open an input stream: ContentProvider for {$uri} crashed recently.")
    }
}

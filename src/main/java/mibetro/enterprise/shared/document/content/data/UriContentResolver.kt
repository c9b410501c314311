/*
 * Declares suspending calls that open a URI's content stream and map a file path to a URI.
 */
package mibetro.enterprise.shared.document.content.data

import java.io.InputStream
import java.nio.file.Path

interface UriContentResolver {

    suspend fun getInputStream(uri: String): InputStream

    suspend fun getUriForPath(path: Path): String
}

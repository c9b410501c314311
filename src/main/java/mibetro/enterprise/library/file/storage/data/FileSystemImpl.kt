/*
 * Suspending file operations that run the blocking java.nio path calls on the injected dispatcher,
 * so callers are not blocked while directories are created, checked or deleted. Opening streams
 * goes straight to FileStreamFactory without a dispatcher switch, so any blocking there happens on
 * the caller's context.
 */
package mibetro.enterprise.library.file.storage.data

import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.deleteIfExists
import kotlin.io.path.deleteRecursively
import kotlin.io.path.exists
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class FileSystemImpl(
    private val fileStreamFactory: FileStreamFactory,
    private val dispatcher: CoroutineDispatcher
) : FileSystem {

    override suspend fun createDirectories(path: Path) {
        withContext(dispatcher) {
            path.createDirectories()
        }
    }

    override suspend fun exists(path: Path): Boolean =
        withContext(dispatcher) {
            path.exists()
        }

    override suspend fun delete(path: Path) {
        withContext(dispatcher) {
            // deleteIfExists returns false without throwing when the path is already gone, but
            // throws on a non-empty directory; use deleteRecursively for those.
            path.deleteIfExists()
        }
    }

    @OptIn(kotlin.io.path.ExperimentalPathApi::class)
    override suspend fun deleteRecursively(path: Path) {
        withContext(dispatcher) { path.deleteRecursively() }
    }

    override suspend fun getFileInputStream(path: Path): InputStream {
        return fileStreamFactory.getInputStream(path)
    }

    override suspend fun getFileOutputStream(path: Path): OutputStream {
        return fileStreamFactory.getOutputStream(path)
    }
}

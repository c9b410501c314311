/*
 * Declares the suspend file operations used for storage and two ready-made variants that differ
 * only in the stream factory they use.
 */
package mibetro.enterprise.library.file.storage.data

import android.content.Context
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Path
import kotlinx.coroutines.CoroutineDispatcher

interface FileSystem {

    suspend fun exists(path: Path): Boolean

    suspend fun createDirectories(path: Path)

    suspend fun getFileOutputStream(path: Path): OutputStream

    suspend fun getFileInputStream(path: Path): InputStream

    suspend fun delete(path: Path)

    suspend fun deleteRecursively(path: Path)

    /**
     * Every FileSystem call is delegated to a FileSystemImpl, which gets the same dispatcher as
     * its stream factory.
     */
    class Plain(dispatcher: CoroutineDispatcher) : FileSystem by FileSystemImpl(FileStreamFactory.Plain(dispatcher), dispatcher)

    /**
     * The Context is needed only because the encrypted factory builds each EncryptedFile from it.
     */
    class Encrypted(context: Context, dispatcher: CoroutineDispatcher) : FileSystem by FileSystemImpl(FileStreamFactory.Encrypted(context, dispatcher), dispatcher)
}

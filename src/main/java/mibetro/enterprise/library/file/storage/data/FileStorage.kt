/*
 * Defines suspend operations to read, write, locate, check and delete files keyed by a storage id,
 * plus two ready-made variants. Each variant forwards every call to its own FileStorageImpl, built
 * from the given root directory and database provider. The two variants differ only in the file
 * system and path composer they plug in.
 */
package mibetro.enterprise.library.file.storage.data

import android.content.Context
import mibetro.enterprise.database.file.storage.data.FileStorageDbProvider
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Path
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

interface FileStorage {

    suspend fun getInputStream(fileStorageId: FileStorageId): InputStream

    suspend fun insertOrUpdate(
        fileStorageId: FileStorageId,
        fileName: String? = null,
    ): OutputStream

    suspend fun insertOrUpdate(
        fileStorageId: FileStorageId,
        inputStream: InputStream,
        fileName: String? = null,
    )

    suspend fun remove(fileStorageId: FileStorageId)

    suspend fun getPath(fileStorageId: FileStorageId): Path

    suspend fun exists(fileStorageId: FileStorageId): Boolean

    suspend fun deleteFiles()

    /**
     * Uses the plain path composer, so a supplied file name ends up in the path. The dispatcher
     * defaults to Dispatchers.IO.
     */
    class Plain(
        rootDirectory: Path,
        dbProvider: FileStorageDbProvider,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) : FileStorage by FileStorageImpl(
        rootDirectory = rootDirectory,
        dbProvider = dbProvider,
        fileSystem = FileSystem.Plain(dispatcher),
        filePathComposer = FilePathComposer.Plain
    )

    /**
     * Needs an Android context for the encrypted file system. Files are placed under a bare UUID
     * path with no name.
     */
    class Encrypted(
        context: Context,
        rootDirectory: Path,
        dbProvider: FileStorageDbProvider,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) : FileStorage by FileStorageImpl(
        rootDirectory = rootDirectory,
        dbProvider = dbProvider,
        fileSystem = FileSystem.Encrypted(context, dispatcher),
        filePathComposer = FilePathComposer.Encrypted
    )
}

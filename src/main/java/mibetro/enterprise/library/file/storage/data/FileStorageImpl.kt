/*
 * Stores files under a root directory and keeps a database entry that maps each storage id to its
 * file's current path. A write goes to a fresh path from the composer. The entry is then pointed
 * at that path, and the file at the previous path is removed together with its top-level folder
 * under the root. Reads, existence checks and removal all start from the entry, so these methods
 * cannot find a file that has no entry.
 */
package mibetro.enterprise.library.file.storage.data

import mibetro.enterprise.database.file.storage.data.DbFileStorageEntry
import mibetro.enterprise.database.file.storage.data.FileStorageDbProvider
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.io.path.relativeTo

@Suppress("BlockingMethodInNonBlockingContext")
class FileStorageImpl(
    private val rootDirectory: Path,
    private val dbProvider: FileStorageDbProvider,
    private val fileSystem: FileSystem,
    private val filePathComposer: FilePathComposer
) : FileStorage {
    /**
     * The caller owns the returned stream and has to close it. The entry is switched and the old
     * file removed before any bytes are written, so a reader may meanwhile get an empty or partial
     * file.
     */
    override suspend fun insertOrUpdate(fileStorageId: FileStorageId, fileName: String?): OutputStream {
        val newFilePath = rootDirectory.resolve(filePathComposer.compose(fileName))
        newFilePath.parent?.let { fileSystem.createDirectories(it) }
        val outputStream = fileSystem.getFileOutputStream(newFilePath)

        // This has to be fetched before the upsert below, which overwrites the only record of the
        // old path.
        val existingEntry = dbProvider.fetch(fileStorageId.id)

        dbProvider.insertOrUpdate(DbFileStorageEntry(fileStorageId.id, newFilePath.toString()))

        existingEntry?.let {
            val oldPath = Paths.get(it.path)
            removeFile(oldPath)
        }
        return outputStream
    }

    override suspend fun insertOrUpdate(fileStorageId: FileStorageId, inputStream: InputStream, fileName: String?) {
        val newFilePath = rootDirectory.resolve(filePathComposer.compose(fileName))
        newFilePath.parent?.let { fileSystem.createDirectories(it) }
        val outputStream = fileSystem.getFileOutputStream(newFilePath)
        outputStream.use { outputStr -> inputStream.use { it.copyTo(outputStr) } }

        // The entry is switched and the old file removed only after the copy has completed.
        val existingEntry = dbProvider.fetch(fileStorageId.id)
        dbProvider.insertOrUpdate(DbFileStorageEntry(fileStorageId.id, newFilePath.toString()))
        existingEntry?.let { removeFile(Paths.get(it.path)) }
    }

    override suspend fun exists(fileStorageId: FileStorageId): Boolean {
        val dbEntry = dbProvider.fetch(fileStorageId.id)
        if(dbEntry == null) {
            return false
        }
        val path = Paths.get(dbEntry.path)
        return fileSystem.exists(path)
    }

    override suspend fun remove(fileStorageId: FileStorageId) {
        val dbEntry = dbProvider.fetch(fileStorageId.id)
        if (dbEntry == null) {
            return
        }
        // The entry goes first, so a failed file delete leaves an orphan file, not an entry
        // pointing at a missing file.
        dbProvider.remove(fileStorageId.id)
        val path = Paths.get(dbEntry.path)
        removeFile(path)
    }

    override suspend fun getPath(fileStorageId: FileStorageId): Path {
        // A missing entry becomes FileNotFoundException rather than null.
        return dbProvider.fetch(fileStorageId.id)?.let(DbFileStorageEntry::path)?.let(Paths::get)
            ?: throw FileNotFoundException(fileStorageId)
    }

    override suspend fun getInputStream(fileStorageId: FileStorageId): InputStream {
        return fileSystem.getFileInputStream(getPath(fileStorageId))
    }

    override suspend fun deleteFiles() {
        // No entries are removed, so later lookups return paths that no longer exist.
        fileSystem.deleteRecursively(rootDirectory)
    }

    private suspend fun removeFile(path: Path) {
        fileSystem.delete(path)

        // Also delete the top-level directory under the root that contained the file
        val relative = path.relativeTo(rootDirectory)
        // With root /data and path /data/ab/cd/f.bin, the relative path is ab/cd/f.bin, so
        // /data/ab is deleted with everything else inside it.
        if (relative.nameCount > 0) {
            val testDirectory = rootDirectory.resolve(relative.getName(0))
            fileSystem.deleteRecursively(testDirectory)
        }
    }
}

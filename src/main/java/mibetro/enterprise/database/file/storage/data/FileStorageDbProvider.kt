/*
 * Maps a file storage id to a path: nullable fetch, insert-or-update, and remove.
 */
package mibetro.enterprise.database.file.storage.data

interface FileStorageDbProvider {

    suspend fun fetch(fileStorageId: String) : DbFileStorageEntry?

    suspend fun insertOrUpdate(file: DbFileStorageEntry)

    suspend fun remove(fileStorageId: String)

}

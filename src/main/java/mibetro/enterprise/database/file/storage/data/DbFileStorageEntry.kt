/*
 * Pairs a file storage id with a path string.
 */
package mibetro.enterprise.database.file.storage.data

data class DbFileStorageEntry(
    val fileStorageId: String,
    val path: String,
)

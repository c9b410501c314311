/*
 * Typed wrapper of a string id; equality and hashing follow the string.
 */
package mibetro.enterprise.library.file.storage.data

data class FileStorageId(val id: String)

/*
 * Unchecked exception whose message carries the id of the missing storage entry.
 */
package mibetro.enterprise.library.file.storage.data

class FileNotFoundException(fileStorageId: FileStorageId) :
    RuntimeException("File not found in storage for: ${fileStorageId.id}")

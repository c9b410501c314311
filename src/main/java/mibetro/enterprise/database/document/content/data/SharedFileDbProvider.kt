/*
 * Tracks shares of documents as public file storage ids: add returns an id, and storage ids can be
 * found by expiry instant or document key, then removed.
 */
package mibetro.enterprise.database.document.content.data

import java.time.Instant

interface SharedFileDbProvider {

    suspend fun add(sharedFile: DbSharedFile): DbSharedFileId

    suspend fun fetchExpiredFileStorageIds(expirationDateTime: Instant) : List<DbPublicFileStorageId>

    suspend fun remove(publicFileStorageIds: List<DbPublicFileStorageId>)

    suspend fun fetchFileStorageIds(documentKeys: List<DbDocumentKey>) : List<DbPublicFileStorageId>

}

/*
 * Records that a document was shared under a public file storage id at an instant.
 */
package mibetro.enterprise.database.document.content.data

import java.time.Instant

data class DbSharedFile(
    val documentKey: DbDocumentKey,
    val publicFileStorageId: DbPublicFileStorageId,
    val shareDateTime: Instant,
)

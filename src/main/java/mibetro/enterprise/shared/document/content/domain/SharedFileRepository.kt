/*
 * Declares the suspending storage contract that links document keys to public file storage ids.
 * Each call wraps its result in a CallResult whose failure side is always Error.Failure.
 */
package mibetro.enterprise.shared.document.content.domain

import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.document.content.domain.entity.DocumentKey
import mibetro.enterprise.shared.document.content.domain.entity.Error
import mibetro.enterprise.shared.document.content.domain.entity.PublicFileStorageId
import mibetro.enterprise.shared.document.content.domain.entity.SharedFileId

import java.time.Instant

interface SharedFileRepository {

    suspend fun fetchFileStorageIds(documentKeys: List<DocumentKey>): CallResult<List<PublicFileStorageId>, Error.Failure>

    suspend fun add(
        documentKey: DocumentKey,
        publicFileStorageId: PublicFileStorageId
    ): CallResult<SharedFileId, Error.Failure>

    suspend fun remove(publicFileStorageIds: List<PublicFileStorageId>): CallResult<Unit, Error.Failure>

    /**
     * The argument is an Instant, a point in time rather than a duration; how expiry is judged
     * against it is left to implementations.
     */
    suspend fun fetchExpiredFileStorageIds(ttl: Instant): CallResult<List<PublicFileStorageId>, Error.Failure>

}

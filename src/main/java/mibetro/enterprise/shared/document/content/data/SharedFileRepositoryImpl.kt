/*
 * Adapts the domain shared-file repository to the database provider. Each method converts domain
 * keys and ids into database entities, calls the matching provider method and maps the results
 * back into domain types. Each call runs inside CallResult.from, and its second lambda wraps the
 * failure in Error.Failure, so callers get a CallResult.
 */
package mibetro.enterprise.shared.document.content.data

import mibetro.enterprise.database.document.content.data.DbSharedFile
import mibetro.enterprise.database.document.content.data.SharedFileDbProvider
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.library.time.domain.CurrentDateTimeService
import mibetro.enterprise.shared.document.content.domain.SharedFileRepository
import mibetro.enterprise.shared.document.content.domain.entity.DocumentKey
import mibetro.enterprise.shared.document.content.domain.entity.Error
import mibetro.enterprise.shared.document.content.domain.entity.PublicFileStorageId
import mibetro.enterprise.shared.document.content.domain.entity.SharedFileId
import java.time.Instant

internal class SharedFileRepositoryImpl(
    private val sharedFileDbProvider: SharedFileDbProvider,
    private val currentDateTimeService: CurrentDateTimeService
): SharedFileRepository {

    override suspend fun add(documentKey: DocumentKey, publicFileStorageId: PublicFileStorageId): CallResult<SharedFileId, Error.Failure> {
        return CallResult.from({
            // The record is stamped with the device timestamp at insertion time. The provider's
            // returned DbSharedFileId becomes the new SharedFileId.
            sharedFileDbProvider.add(DbSharedFile(documentKey.toDbEntity(), publicFileStorageId.toDbEntity(), currentDateTimeService.deviceTimestamp)).toDomainEntity()
        }) { Error.Failure(it) }
    }

    override suspend fun remove(publicFileStorageIds: List<PublicFileStorageId>): CallResult<Unit, Error.Failure> {
        return CallResult.from({
            // The whole list goes to the provider in one call, and an empty list is still
            // forwarded.
            sharedFileDbProvider.remove(publicFileStorageIds.map { it.toDbEntity() })
        }) { Error.Failure(it) }
    }

    override suspend fun fetchFileStorageIds(documentKeys: List<DocumentKey>): CallResult<List<PublicFileStorageId>, Error.Failure> {
        return CallResult.from({
            // The result keeps whatever order and count the provider returns, so it need not line
            // up one-to-one with documentKeys.
            sharedFileDbProvider.fetchFileStorageIds(documentKeys.map { it.toDbEntity() }).map { it.toDomainEntity() }
        }) { Error.Failure(it) }
    }

    override suspend fun fetchExpiredFileStorageIds(expirationDateTime: Instant): CallResult<List<PublicFileStorageId>, Error.Failure> {
        return CallResult.from({
            // The instant is passed unchanged, and the provider's query decides which records
            // count as expired.
            sharedFileDbProvider.fetchExpiredFileStorageIds(expirationDateTime).map { it.toDomainEntity() }
        }) { Error.Failure(it) }
    }
}

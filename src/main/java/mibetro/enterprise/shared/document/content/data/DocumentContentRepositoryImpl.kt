/*
 * Implements the document content repository by passing tag storage to a database provider, remote
 * URL lookups to an API provider and chunked uploads to an upload API provider. Each method maps
 * domain entities to provider types and back inside CallResult.from. A second lambda wraps the
 * failure value in Error.NetworkFailure for URL lookups and in Error.Failure for everything else.
 * Uploads split the stream into chunks and schedule them one at a time, in order, with indexes
 * counting up from zero.
 */
package mibetro.enterprise.shared.document.content.data

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.document.content.domain.DocumentContentRepository
import mibetro.enterprise.shared.document.content.domain.entity.DocumentKey
import mibetro.enterprise.shared.document.content.domain.entity.DocumentReference
import mibetro.enterprise.shared.document.content.domain.entity.DocumentRemoteUrl
import mibetro.enterprise.shared.document.content.domain.entity.DocumentTag
import mibetro.enterprise.shared.document.content.domain.entity.Error
import mibetro.enterprise.shared.document.content.domain.entity.UploadSequenceId
import mibetro.enterprise.database.document.content.data.DocumentTagDbProvider
import java.io.InputStream

/**
 * chunkSize is given to the chunk iterator as the size of each chunk read from the upload stream.
 */
internal class DocumentContentRepositoryImpl(
    private val documentTagDbProvider: DocumentTagDbProvider,
    private val documentRemoteUrlApiProvider: DocumentRemoteUrlApiProvider,
    private val uploadDocumentApiProvider: UploadDocumentApiProvider,
    private val uriContentResolver: UriContentResolver,
    private val chunkSize: Int = DEFAULT_CHUNK_SIZE
) : DocumentContentRepository {

    override suspend fun addTag(
        documentTag: DocumentTag,
        documentKey: DocumentKey
    ): CallResult<Unit, Error.Failure> = CallResult.from({
        documentTagDbProvider.addTag(
            dbDocumentTag = documentTag.toDbEntity(),
            dbDocumentKey = documentKey.toDbEntity()
        )
    }) { Error.Failure(it) }

    override suspend fun fetchDocumentKeys(
        documentTags: List<DocumentTag>
    ): CallResult<List<DocumentKey>, Error.Failure> = CallResult.from({
        // Tags are converted to database entities for the query, and each returned key is mapped
        // back to a domain DocumentKey.
        documentTagDbProvider.fetchDocumentKeys(
            documentTags = documentTags.map { documentTag -> documentTag.toDbEntity() }
        ).map { docKey -> docKey.toDomainEntity() }
    }) { Error.Failure(it) }

    override suspend fun removeTags(
        documentKeys: List<DocumentKey>
    ): CallResult<Unit, Error.Failure> = CallResult.from({
        documentTagDbProvider.removeTags(
            documentKeys = documentKeys.map { key -> key.toDbEntity() }
        )
    }) { Error.Failure(it) }


    override suspend fun fetchInternalDocumentRemoteUrl(
        documentReference: DocumentReference
    ): CallResult<DocumentRemoteUrl, Error.NetworkFailure> = CallResult.from({
        // Only the value of the reference goes to the API, and the returned value is wrapped as a
        // DocumentRemoteUrl.
        DocumentRemoteUrl(
            value = documentRemoteUrlApiProvider.fetchDocumentInternalUrl(
                docRef = documentReference.value
            )
        )
    }) { Error.NetworkFailure(it) }

    override suspend fun fetchExternalDocumentRemoteUrl(
        documentReference: DocumentReference
    ): CallResult<DocumentRemoteUrl, Error.NetworkFailure> = CallResult.from({
        DocumentRemoteUrl(
            value = documentRemoteUrlApiProvider.fetchDocumentExternalUrl(
                docRef = documentReference.value
            )
        )
    }) { Error.NetworkFailure(it) }

    override suspend fun scheduleDocumentChunksUpload(
        inputStream: InputStream,
        uploadSequenceId: UploadSequenceId,
        woLocalId: WorkOrderId.Local?
    ): CallResult<Int, Error.Failure> = CallResult.from({
        // The use block closes the stream when the loop ends or throws, so callers must not read
        // the stream after this call.
        inputStream.use { stream ->
            val chunkIterator = ChunkedInputStreamIterator(
                inputStream = stream,
                size = chunkSize
            )

            // The counter is both the next chunk index and the returned total: three chunks get
            // indexes 0, 1 and 2, and the method returns 3.
            var uploadedChunksAmount = 0

            while (chunkIterator.hasNext()) {
                val chunkBytes = chunkIterator.next()
                // A null work order id is passed on as null.
                uploadDocumentApiProvider.scheduleDocumentChunkUpload(
                    sequenceId = uploadSequenceId.value,
                    chunkIndex = uploadedChunksAmount,
                    chunkData = chunkBytes,
                    woLocalId = woLocalId?.id
                )
                // The count only rises after scheduling returns, so a failed chunk is never
                // counted.
                uploadedChunksAmount++
            }

            uploadedChunksAmount
        }
    }) { Error.Failure(it) }

    companion object {
        /**
         * 102,400 bytes is 100 × 1,024.
         */
        private const val DEFAULT_CHUNK_SIZE = 102_400 // 100 KBytes
    }
}

/*
 * Adapts the domain's public-file operations onto FileStorage, converting each PublicFileStorageId
 * to a FileStorageId before any storage call. Every method wraps its storage work in
 * CallResult.from with an onError that maps to a domain Error: Failure carrying the cause for
 * writes and deletions, NotFound for URL lookup. A local URL takes two steps, the storage path and
 * then UriContentResolver.
 */
package mibetro.enterprise.shared.document.content.data

import mibetro.enterprise.library.file.storage.data.FileStorage
import mibetro.enterprise.library.file.storage.data.FileStorageId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.document.content.domain.PublicFileRepository
import mibetro.enterprise.shared.document.content.domain.entity.DocumentLocalUrl
import mibetro.enterprise.shared.document.content.domain.entity.Error
import mibetro.enterprise.shared.document.content.domain.entity.PublicFileStorageId
import java.io.InputStream

internal class PublicFileRepositoryImpl(
    private val fileStorage: FileStorage,
    private val uriContentResolver: UriContentResolver,
) : PublicFileRepository {
    override suspend fun insert(
        publicFileStorageId: PublicFileStorageId,
        inputStream: InputStream,
        fileName: String,
    ): CallResult<Unit, Error.Failure> = CallResult.from(
        call = {
            fileStorage.insertOrUpdate(
                fileStorageId = publicFileStorageId.toDataEntity(),
                inputStream = inputStream,
                fileName = fileName,
            )
        },
        onError = { Error.Failure(it) },
    )

    /**
     * Ids are all converted first, then removed one at a time in list order; an empty list makes
     * no storage call.
     */
    override suspend fun remove(publicFileStorageIds: List<PublicFileStorageId>): CallResult<Unit, Error.Failure> =
        CallResult.from(
            call = {
                publicFileStorageIds
                    .map { it.toDataEntity() }
                    .forEach { fileStorage.remove(it) }
            },
            onError = { Error.Failure(it) },
        )

    /**
     * The onError lambda drops its argument, so whether the path or the URI step fails, the caller
     * sees only NotFound.
     */
    override suspend fun getDocumentLocalUrl(
        publicFileStorageId: PublicFileStorageId,
    ): CallResult<DocumentLocalUrl, Error.NotFound> = CallResult.from(
        call = {
            val path = fileStorage.getPath(publicFileStorageId.toDataEntity())
            DocumentLocalUrl(uriContentResolver.getUriForPath(path))
        },
        onError = { Error.NotFound },
    )

    override suspend fun deleteFiles(): CallResult<Unit, Error.Failure> = CallResult.from(
        call = { fileStorage.deleteFiles() },
        onError = { Error.Failure(it) },
    )
}

/**
 * Shared by the three id-taking methods; only the id value is carried over.
 */
internal fun PublicFileStorageId.toDataEntity(): FileStorageId =
    FileStorageId(id)

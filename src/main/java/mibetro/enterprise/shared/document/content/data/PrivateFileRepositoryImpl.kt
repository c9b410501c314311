/*
 * Adapts the domain PrivateFileRepository onto FileStorage. Each method converts a DocumentKey
 * with toDataEntity, runs the storage call inside CallResult.from and turns a thrown exception
 * into a domain Error. No state is kept beyond the two injected collaborators, so calls need no
 * particular order. Only exists skips CallResult and returns a plain Boolean.
 */
package mibetro.enterprise.shared.document.content.data

import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.document.content.domain.PrivateFileRepository
import mibetro.enterprise.shared.document.content.domain.entity.DocumentKey
import mibetro.enterprise.shared.document.content.domain.entity.DocumentLocalUrl
import mibetro.enterprise.shared.document.content.domain.entity.Error
import java.io.InputStream
import java.io.OutputStream
import mibetro.enterprise.library.file.storage.data.FileStorage

class PrivateFileRepositoryImpl(
    private val fileStorage: FileStorage,
    private val uriContentResolver : UriContentResolver,
) : PrivateFileRepository {
    override suspend fun insertOrUpdate(documentKey: DocumentKey) =
        CallResult.from(
            call = { fileStorage.insertOrUpdate(documentKey.toDataEntity()) },
            onError = { Error.Failure(it) },
        )

    override suspend fun insertOrUpdate(
        documentKey: DocumentKey,
        inputStream: InputStream,
    ) =
        CallResult.from(
            call = { fileStorage.insertOrUpdate(documentKey.toDataEntity(), inputStream) },
            onError = { Error.Failure(it) },
        )

    /**
     * The local URL is resolved to a stream inside the call lambda, so a resolver failure also
     * ends as Error.Failure.
     */
    override suspend fun insertOrUpdate(
        documentKey: DocumentKey,
        documentLocalUrl: DocumentLocalUrl
    ) =
        CallResult.from(
            call = {
                fileStorage.insertOrUpdate(
                    documentKey.toDataEntity(),
                    uriContentResolver.getInputStream(documentLocalUrl.value)
                )
            },
            onError = { Error.Failure(it) },
        )

    // Any failure while checking the storage is reported as "does not exist".
    override suspend fun exists(documentKey: DocumentKey): Boolean =
        runCatching { fileStorage.exists(documentKey.toDataEntity()) }
            .getOrDefault(defaultValue = false)

    /**
     * Keys are removed one by one. An exception stops the loop, and keys removed before it stay
     * removed. An empty list succeeds without touching storage.
     */
    override suspend fun remove(documentKeys: List<DocumentKey>) =
        CallResult.from(
            call = { documentKeys.forEach { fileStorage.remove(it.toDataEntity()) } },
            onError = { Error.Failure(it) },
        )

    /**
     * Every exception, whatever its cause, is reported as Error.NotFound, and the exception itself
     * is dropped.
     */
    override suspend fun getInputStream(documentKey: DocumentKey) =
        CallResult.from(
            call = { fileStorage.getInputStream(documentKey.toDataEntity()) },
            onError = { Error.NotFound },
        )

    override suspend fun deleteFiles() =
        CallResult.from(
            call = { fileStorage.deleteFiles() },
            onError = { Error.Failure(it) },
        )
}

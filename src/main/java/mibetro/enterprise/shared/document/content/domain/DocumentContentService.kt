/*
 * Defines the public entry point for document content, combining local availability checks and
 * local URLs with download, tagging, remote URL lookup and chunked upload scheduling. Methods
 * suspend and return a CallResult. Several repeat DocumentContentRepository signatures with the
 * same narrow error types, while local-file and download operations report the wider Error. Three
 * default methods give non-suspending callers, such as Java code, a blocking form: each runs its
 * suspend counterpart inside runBlocking and unwraps the result with dataOrThrow.
 */
package mibetro.enterprise.shared.document.content.domain

import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.library.result.domain.entity.CallResult.Companion.dataOrThrow
import mibetro.enterprise.shared.document.content.domain.entity.DocumentKey
import mibetro.enterprise.shared.document.content.domain.entity.DocumentLocalUrl
import mibetro.enterprise.shared.document.content.domain.entity.DocumentReference
import mibetro.enterprise.shared.document.content.domain.entity.DocumentRemoteUrl
import mibetro.enterprise.shared.document.content.domain.entity.DocumentTag
import mibetro.enterprise.shared.document.content.domain.entity.Error
import mibetro.enterprise.shared.document.content.domain.entity.UploadSequenceId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import java.io.InputStream
import kotlinx.coroutines.runBlocking

public interface DocumentContentService {

    /**
     * Returns a plain Boolean rather than a CallResult, so this check has no way to report a
     * failure of its own.
     */
    public suspend fun isLocallyAvailable(documentKey: DocumentKey): Boolean

    public suspend fun getDocumentLocalUrl(
        documentKey: DocumentKey,
        fileName: String
    ): CallResult<DocumentLocalUrl, Error>

    public suspend fun removeDocuments(documentKeys: List<DocumentKey>):
        CallResult<Unit, Error>

    public suspend fun addDocument(
        documentLocalUrl: DocumentLocalUrl,
        documentKey: DocumentKey
    ): CallResult<Unit, Error>

    public suspend fun addDocument(
        inputStream: InputStream,
        documentKey: DocumentKey
    ): CallResult<Unit, Error>

    public suspend fun download(
        documentKey: DocumentKey,
        documentReference: DocumentReference
    ): CallResult<Unit, Error>

    public suspend fun addTag(
        documentTag: DocumentTag,
        documentKey: DocumentKey
    ): CallResult<Unit, Error.Failure>

    public suspend fun fetchDocumentInternalUrl(documentReference: DocumentReference): CallResult<DocumentRemoteUrl, Error.NetworkFailure>

    /**
     * runBlocking holds the calling thread until the suspend lookup finishes, so calling this on a
     * thread that must stay responsive stalls it. On failure, the error's cause is handed to
     * dataOrThrow. The Throws annotation lets Java callers see InterruptedException as a checked
     * exception.
     */
    @Throws(InterruptedException::class)
    public fun fetchDocumentInternalUrlBlocking(documentReference: DocumentReference): DocumentRemoteUrl =
        runBlocking { fetchDocumentInternalUrl(documentReference) }
            .dataOrThrow { it.cause }

    public suspend fun fetchDocumentExternalUrl(documentReference: DocumentReference): CallResult<DocumentRemoteUrl, Error.NetworkFailure>

    @Throws(InterruptedException::class)
    public fun fetchDocumentExternalUrlBlocking(documentReference: DocumentReference): DocumentRemoteUrl =
        runBlocking { fetchDocumentExternalUrl(documentReference) }
            .dataOrThrow { it.cause }

    public suspend fun fetchDocumentKeys(documentTags: List<DocumentTag>): CallResult<List<DocumentKey>, Error.Failure>

    public suspend fun scheduleDocumentChunksUpload(
        inputStream: InputStream,
        uploadSequenceId: UploadSequenceId,
        woLocalId: WorkOrderId.Local?,
    ): CallResult<Int, Error.Failure>

    /**
     * Takes a DocumentKey instead of a stream, and types failure as the wider Error rather than
     * Error.Failure.
     */
    public suspend fun scheduleDocumentChunksUpload(
        documentKey: DocumentKey,
        uploadSequenceId: UploadSequenceId,
        woLocalId: WorkOrderId.Local?,
    ): CallResult<Int, Error>

    /**
     * Follows the same blocking pattern as the URL helpers and returns the Int from the suspend
     * call on success.
     */
    @Throws(InterruptedException::class)
    public fun scheduleDocumentChunksUploadBlocking(
        inputStream: InputStream,
        uploadSequenceId: UploadSequenceId,
        woLocalId: WorkOrderId.Local?,
    ): Int = runBlocking { scheduleDocumentChunksUpload(inputStream, uploadSequenceId, woLocalId) }
        .dataOrThrow { it.cause }
}

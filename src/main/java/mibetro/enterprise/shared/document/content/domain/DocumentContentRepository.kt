/*
 * Declares the remote-facing operations on document content: tagging a document by key, removing
 * tags, finding keys by tag, resolving a reference to an internal or external remote URL, and
 * scheduling the chunked upload of a stream. Every call suspends and reports its outcome as a
 * CallResult. The two URL lookups narrow failure to Error.NetworkFailure, while the other calls
 * use the wider Error.Failure.
 */
package mibetro.enterprise.shared.document.content.domain

import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.document.content.domain.entity.DocumentKey
import mibetro.enterprise.shared.document.content.domain.entity.DocumentReference
import mibetro.enterprise.shared.document.content.domain.entity.DocumentRemoteUrl
import mibetro.enterprise.shared.document.content.domain.entity.DocumentTag
import mibetro.enterprise.shared.document.content.domain.entity.Error
import mibetro.enterprise.shared.document.content.domain.entity.UploadSequenceId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import java.io.InputStream

interface DocumentContentRepository {

    suspend fun addTag(
        documentTag: DocumentTag,
        documentKey: DocumentKey
    ): CallResult<Unit, Error.Failure>

    suspend fun fetchInternalDocumentRemoteUrl(documentReference: DocumentReference): CallResult<DocumentRemoteUrl, Error.NetworkFailure>

    suspend fun fetchExternalDocumentRemoteUrl(documentReference: DocumentReference): CallResult<DocumentRemoteUrl, Error.NetworkFailure>

    suspend fun removeTags(documentKeys: List<DocumentKey>): CallResult<Unit, Error.Failure>

    suspend fun fetchDocumentKeys(documentTags: List<DocumentTag>): CallResult<List<DocumentKey>, Error.Failure>

    /**
     * Reads content from the given stream under the given UploadSequenceId, accepts a null
     * woLocalId, and yields an Int on success.
     */
    suspend fun scheduleDocumentChunksUpload(
        inputStream: InputStream,
        uploadSequenceId: UploadSequenceId,
        woLocalId: WorkOrderId.Local?,
    ): CallResult<Int, Error.Failure>
}

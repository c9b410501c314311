/*
 * Manages documents in public storage, keyed by PublicFileStorageId instead of DocumentKey.
 * Lookups give a DocumentLocalUrl, inserts need a file name, and removal works on a list of ids.
 */
package mibetro.enterprise.shared.document.content.domain

import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.document.content.domain.entity.DocumentLocalUrl
import mibetro.enterprise.shared.document.content.domain.entity.Error
import mibetro.enterprise.shared.document.content.domain.entity.PublicFileStorageId
import java.io.InputStream

public interface PublicFileRepository {
    public suspend fun getDocumentLocalUrl(
        publicFileStorageId: PublicFileStorageId
    ): CallResult<DocumentLocalUrl, Error.NotFound>

    /**
     * Named insert rather than insertOrUpdate as in private storage, and takes a fileName for the
     * stored copy.
     */
    public suspend fun insert(
        publicFileStorageId: PublicFileStorageId,
        inputStream: InputStream,
        fileName: String,
    ): CallResult<Unit, Error.Failure>

    public suspend fun remove(publicFileStorageIds: List<PublicFileStorageId>):
        CallResult<Unit, Error.Failure>

    public suspend fun deleteFiles(): CallResult<Unit, Error.Failure>
}

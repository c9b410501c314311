/*
 * Stores document bytes in private storage keyed by DocumentKey. Reads come back as an
 * InputStream. Writes go through an OutputStream handed back to the caller, from a given
 * InputStream, or from an existing DocumentLocalUrl.
 */
package mibetro.enterprise.shared.document.content.domain

import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.document.content.domain.entity.DocumentKey
import mibetro.enterprise.shared.document.content.domain.entity.DocumentLocalUrl
import mibetro.enterprise.shared.document.content.domain.entity.Error
import java.io.InputStream
import java.io.OutputStream

interface PrivateFileRepository {
    suspend fun getInputStream(documentKey: DocumentKey): CallResult<InputStream, Error.NotFound>
    /**
     * Returns an open stream rather than taking the data itself, so the caller writes the content
     * through it.
     */
    suspend fun insertOrUpdate(documentKey: DocumentKey): CallResult<OutputStream, Error.Failure>
    suspend fun insertOrUpdate(
        documentKey: DocumentKey,
        inputStream: InputStream
    ): CallResult<Unit, Error.Failure>

    suspend fun insertOrUpdate(
        documentKey: DocumentKey,
        documentLocalUrl: DocumentLocalUrl
    ): CallResult<Unit, Error.Failure>

    suspend fun remove(documentKeys: List<DocumentKey>): CallResult<Unit, Error.Failure>
    /**
     * Takes no keys, unlike remove.
     */
    suspend fun deleteFiles(): CallResult<Unit, Error.Failure>
    suspend fun exists(documentKey: DocumentKey): Boolean
}

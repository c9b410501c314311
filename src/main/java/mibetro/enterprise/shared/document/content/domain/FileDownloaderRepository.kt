/*
 * Abstracts fetching a document from a remote URL into an OutputStream the caller supplies,
 * suspending until done and reporting failure as Error.DownloadFailure.
 */
package mibetro.enterprise.shared.document.content.domain

import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.document.content.domain.entity.DocumentRemoteUrl
import mibetro.enterprise.shared.document.content.domain.entity.Error
import java.io.OutputStream

interface FileDownloaderRepository {

    suspend fun download(
        documentRemoteUrl: DocumentRemoteUrl,
        dest: OutputStream
    ): CallResult<Unit, Error.DownloadFailure>
}

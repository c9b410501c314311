/*
 * Downloads a document's remote URL into an output stream the caller supplies. It converts the
 * domain URL to the downloader's type and reports the outcome as a CallResult.
 */
package mibetro.enterprise.shared.document.content.data

import mibetro.enterprise.library.file.downloader.data.FileDownloader
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.document.content.domain.FileDownloaderRepository
import mibetro.enterprise.shared.document.content.domain.entity.DocumentRemoteUrl
import mibetro.enterprise.shared.document.content.domain.entity.Error
import java.io.OutputStream

internal class FileDownloaderRepositoryImpl(
    private val fileDownloader: FileDownloader
) : FileDownloaderRepository {

    override suspend fun download(
        documentRemoteUrl: DocumentRemoteUrl,
        dest: OutputStream
    ): CallResult<Unit, Error.DownloadFailure> {
        // The second lambda takes what CallResult.from passes on failure and wraps it as a
        // DownloadFailure.
        return CallResult.from(
            { fileDownloader.download(documentRemoteUrl.toFileRemoteUrl().url, dest) },
            { Error.DownloadFailure(it) }
        )
    }
}

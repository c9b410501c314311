/*
 * Cleans document file storage. cleanCache drops shared and public files past a cutoff time, and
 * deleteFiles wipes public and then private files. Both chain repository calls with then inside a
 * with(CallResult) block.
 */
package mibetro.enterprise.shared.document.content.domain

import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.library.time.domain.CurrentDateTimeService
import mibetro.enterprise.shared.document.content.domain.entity.Error
import java.time.Duration

class DocumentContentCleanupServiceImpl(
    private val publicFileRepository: PublicFileRepository,
    private val privateFileRepository: PrivateFileRepository,
    private val sharedFileRepository: SharedFileRepository,
    private val currentDateTimeService: CurrentDateTimeService,
    private val publicFileTimeout: Duration = PUBLIC_FILE_TIMEOUT,
) : DocumentContentCleanupService {

    companion object {
        private val PUBLIC_FILE_TIMEOUT: Duration = Duration.ofHours(1)
    }

    // Removes shared and public files whose storage is older than publicFileTimeout.
    override suspend fun cleanCache() {
        // The cutoff is the current time minus the timeout. For example, a device time of 12:00
        // with the one-hour default gives 11:00.
        val timeout = currentDateTimeService.deviceTimestamp.minus(publicFileTimeout)
        with(CallResult) {
            // Expired ids come from the shared repository, and the same ids are removed from both
            // the shared and public repositories. Private files are not touched here.
            sharedFileRepository.fetchExpiredFileStorageIds(timeout).then { fileStorageIds ->
                sharedFileRepository.remove(fileStorageIds)
                publicFileRepository.remove(fileStorageIds)
            }
        }
    }

    override suspend fun deleteFiles(): CallResult<Unit, Error.Failure> {
        return with(CallResult) {
            // Public files are deleted first. The private delete is chained through then, and the
            // chained result is returned.
            publicFileRepository.deleteFiles().then {
                privateFileRepository.deleteFiles()
            }
        }
    }

}

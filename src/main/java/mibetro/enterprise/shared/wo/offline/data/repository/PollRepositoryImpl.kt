/*
 * Rate-limits poll requests to the server: a shared time-tracking repository records the last
 * "SEND_POLL_MESSAGE" invocation, and a poll is skipped until POLL_MIN_TIMEOUT has passed. canPoll
 * and updateLastInvocationTime expose the check and the stamp separately, while poll does both
 * itself.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.data.api.ApiPollProvider
import mibetro.enterprise.shared.wo.offline.domain.PollRepository
import mibetro.enterprise.shared.wo.offline.domain.TimeTrackedActionsRepository
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError
import java.util.concurrent.TimeUnit

internal class PollRepositoryImpl(private val pollProvider: ApiPollProvider,
                                  private val timeTrackedActionsRepository: TimeTrackedActionsRepository) : PollRepository {

    override suspend fun canPoll() = timeTrackedActionsRepository.isTimedOut("SEND_POLL_MESSAGE", POLL_MIN_TIMEOUT)

    override suspend fun updateLastInvocationTime() = timeTrackedActionsRepository.updateLastInvocationTime("SEND_POLL_MESSAGE")

    /**
     * The stamp is written before the provider call, so a failing poll still counts as an
     * invocation; a skipped poll returns Unit as success.
     */
    override suspend fun poll(): CallResult<Unit, OfflineWoError.ServerRequestError.RefreshRelatedDataFailed> = CallResult.from({
        if (timeTrackedActionsRepository.isTimedOut("SEND_POLL_MESSAGE", POLL_MIN_TIMEOUT)) {
            timeTrackedActionsRepository.updateLastInvocationTime("SEND_POLL_MESSAGE")
            pollProvider.poll()
        }
    }, {
        // A failure in the first block is wrapped here as RefreshRelatedDataFailed.
        OfflineWoError.ServerRequestError.RefreshRelatedDataFailed(it)
    })

    /**
     * One minute, 60000 ms, measured from the last recorded invocation.
     */
    companion object {
        // Minimum poll timeout
        val POLL_MIN_TIMEOUT = TimeUnit.MINUTES.toMillis(1L)
    }
}

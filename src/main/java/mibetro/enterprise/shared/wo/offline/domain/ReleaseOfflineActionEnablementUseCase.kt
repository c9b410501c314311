/*
 * Declares a use case that takes the offline lock owner and answers with a Boolean.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.UserId

interface ReleaseOfflineActionEnablementUseCase {

    data class Input(val offlineLockOwner: UserId)

    suspend operator fun invoke(input: Input): Boolean
}

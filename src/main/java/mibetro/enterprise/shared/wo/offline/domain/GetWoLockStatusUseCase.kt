/*
 * Declares a synchronous use case that maps a work order's offline lock owner to a lock status.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.UserId
import mibetro.enterprise.shared.wo.offline.domain.entity.WoLockStatus

interface GetWoLockStatusUseCase {

    operator fun invoke(input: Input): WoLockStatus

    data class Input(
        val woOfflineLockOwner: UserId,
    ) {
        companion object {
            /**
             * Lets Java callers build the input from a raw int owner id, which is wrapped into a
             * UserId.
             */
            @JvmStatic
            fun fromJava(
                woOfflineLockOwnerId: Int,
            ): Input = Input(
                woOfflineLockOwner = UserId(id = woOfflineLockOwnerId),
            )
        }
    }
}

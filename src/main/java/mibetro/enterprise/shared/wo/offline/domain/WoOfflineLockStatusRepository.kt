/*
 * Maps a lock owner's user id to a WoLockStatus; it does not suspend and declares no error type.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.UserId
import mibetro.enterprise.shared.wo.offline.domain.entity.WoLockStatus

public interface WoOfflineLockStatusRepository {
    public fun getLockStatus(woOfflineLockOwner: UserId): WoLockStatus
}

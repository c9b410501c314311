/*
 * Converts the API lock record into a domain lock: owner id 0 gives null, and any other owner id
 * requires a name and both times.
 */
@file:JvmName("RemoteWoOfflineLockRepositoryImplKt")

package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.library.dataidentifier.core.UserId
import mibetro.enterprise.shared.wo.offline.data.api.ApiWoOfflineLock
import mibetro.enterprise.shared.wo.offline.domain.entity.WoOfflineLock
import java.time.Instant

// An owner id of 0 means the work order is not locked.
fun ApiWoOfflineLock.toDomainEntity(): WoOfflineLock? {
    return if (ownerId == 0) null
    else {
        // checkNotNull throws IllegalStateException if a locked record lacks its owner name,
        // expiration time or warning time.
        WoOfflineLock(
            UserId(ownerId),
            checkNotNull(ownerName),
            Instant.ofEpochMilli(checkNotNull(expirationTime).toLong()),
            Instant.ofEpochMilli(checkNotNull(warningTime).toLong())
        )
    }
}

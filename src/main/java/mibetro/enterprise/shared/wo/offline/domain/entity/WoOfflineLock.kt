/*
 * An offline lock record holding the owner's id and name, plus the warning and expiration
 * instants.
 */
package mibetro.enterprise.shared.wo.offline.domain.entity

import mibetro.enterprise.library.dataidentifier.core.UserId
import java.time.Instant

public data class WoOfflineLock(
    val owner: UserId,
    val ownerName: String,
    val expirationTime: Instant,
    val warningTime: Instant,
)

/*
 * Writes a work order's offline lock to the database and converts locks between domain and
 * database forms. updateLock looks up the local id from the server id, writes the lock with the
 * given concurrency id, and maps a failure to UpdateLockFailed. It then reschedules the lock
 * notification. A null lock is stored as owner id 0 with empty fields, which the reverse mapping
 * reads back as no lock.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.database.workorder.data.DbWoOfflineLock
import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider
import mibetro.enterprise.library.dataidentifier.core.UserId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.domain.LocalWoOfflineLockRepository
import mibetro.enterprise.shared.wo.offline.domain.RescheduleWoLockNotificationUseCase
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError
import mibetro.enterprise.shared.wo.offline.domain.entity.WoOfflineLock
import java.time.Instant

class LocalWoOfflineLockRepositoryImpl(
    private val woDbProvider: WorkOrderDbProvider,
    private val rescheduleWoLockNotificationUseCase: RescheduleWoLockNotificationUseCase
) : LocalWoOfflineLockRepository {

    override suspend fun updateLock(
        woServerId: WorkOrderId.Server,
        woOfflineLock: WoOfflineLock?,
        woConcurrencyId: Int
    ): CallResult<Unit, OfflineWoError.DatabaseError.UpdateLockFailed> =
        CallResult
            .from(
                {
                    // The lookup runs in the same block as the write, so a failure here goes
                    // through the same UpdateLockFailed mapping as a failed update.
                    val woLocalId = woDbProvider.fetchWorkOrderByServerId(woServerId).localId
                    woDbProvider.updateWoOfflineLockStatus(
                        woLocalId = woLocalId,
                        dbWoOfflineLock = woOfflineLock.toDbEntity(),
                        woConcurrencyId = woConcurrencyId
                    )
                },
                { OfflineWoError.DatabaseError.UpdateLockFailed(it) }
            ).also {
                // Because this runs in also, the notification is rescheduled whether or not the
                // write succeeded. It uses the lock passed in, not what was stored.
                rescheduleWoLockNotificationUseCase(
                    RescheduleWoLockNotificationUseCase.Input(
                        woServerId = woServerId,
                        woOfflineLock = woOfflineLock
                    )
                )
            }
}

// An owner id of 0 marks a work order without an offline lock.
fun DbWoOfflineLock.toDomainEntity(): WoOfflineLock? =
    if (ownerId == 0) null else
        WoOfflineLock(
            owner = UserId(ownerId),
            ownerName = checkNotNull(ownerName),
            expirationTime = Instant.ofEpochMilli(checkNotNull(expirationTime)),
            warningTime = Instant.ofEpochMilli(checkNotNull(warningTime))
        )

/**
 * A null lock becomes owner id 0 with null name and times. Otherwise the times are stored as epoch
 * milliseconds, so an Instant 1.5 seconds after the epoch is stored as 1500.
 */
fun WoOfflineLock?.toDbEntity() =
    if (this == null) DbWoOfflineLock(0, null, null, null) else
        DbWoOfflineLock(
            ownerId = owner.id,
            ownerName = ownerName,
            expirationTime = expirationTime.toEpochMilli(),
            warningTime = warningTime.toEpochMilli()
        )

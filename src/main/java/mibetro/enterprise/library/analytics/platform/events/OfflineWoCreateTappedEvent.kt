/*
 * Event named offline_wo_create_tapped with two string attributes: the local work order UUID and
 * the dot-joined lock id from AnalyticsOfflineLockId.toString.
 */
package mibetro.enterprise.library.analytics.platform.events

import java.util.UUID

class OfflineWoCreateTappedEvent(localWorkOrderUuid: UUID, offlineLockId: AnalyticsOfflineLockId) : AnalyticsEvent(
    name = "offline_wo_create_tapped",
    attributes = mapOf(
        "localWorkOrderUuid" to localWorkOrderUuid.toString(),
        "offlineLockId" to offlineLockId.toString(),
    )
)

/*
 * Event named offline_wo_create_synced, storing the local work order UUID in its string form.
 */
package mibetro.enterprise.library.analytics.platform.events

import java.util.UUID

class OfflineWoCreateSyncedEvent(localWorkOrderUuid: UUID) :
    AnalyticsEvent(
        name = "offline_wo_create_synced",
        attributes = mapOf(
            "localWorkOrderUuid" to localWorkOrderUuid.toString()
        )
    )

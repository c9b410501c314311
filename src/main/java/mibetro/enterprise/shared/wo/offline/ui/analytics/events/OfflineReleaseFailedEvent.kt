/*
 * Analytics event named offline_release_failed that records the given failure reason state under
 * the single attribute key reason, passed as is.
 */
package mibetro.enterprise.shared.wo.offline.ui.analytics.events

import mibetro.enterprise.library.analytics.platform.events.AnalyticsEvent
import mibetro.enterprise.shared.wo.offline.presentation.model.OfflineWoErrorAnalyticsState

internal class OfflineReleaseFailedEvent(reason: OfflineWoErrorAnalyticsState) : AnalyticsEvent(
    name = "offline_release_failed",
    attributes = mapOf("reason" to reason),
)

/*
 * Analytics event logged when a signature is added, carrying only the offline flag.
 */
package mibetro.enterprise.feature.attachment.platform

import mibetro.enterprise.library.analytics.platform.events.AnalyticsEvent

internal class WoSignatureAddedEvent(isOffline: Boolean) : AnalyticsEvent(
    name = "wo_signature_added",
    attributes = mapOf(
        "noInternet" to isOffline
    )
)

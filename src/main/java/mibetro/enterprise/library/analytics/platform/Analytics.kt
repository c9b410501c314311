/*
 * Contract for reporting named events and visitor attributes to the analytics backend, implemented
 * by PendoAnalytics.
 */
package mibetro.enterprise.library.analytics.platform

import mibetro.enterprise.library.analytics.platform.events.AnalyticsEvent
import mibetro.enterprise.library.analytics.platform.visitordata.VisitorData

interface Analytics {
    fun trackEvent(analyticsEvent: AnalyticsEvent)

    fun setVisitorData(data: VisitorData)
}

/*
 * Records adding a widget while editing the dashboard as an analytics event, storing the widget
 * type under "widget".
 */
package mibetro.enterprise.feature.dashboard.platform

import mibetro.enterprise.library.analytics.platform.events.AnalyticsEvent

class EditDashboardAddWidgetEvent(widgetType: String) : AnalyticsEvent(
    name = "edit_dashboard_add_widget",
    attributes = mapOf(
        "widget" to widgetType
    ),
)

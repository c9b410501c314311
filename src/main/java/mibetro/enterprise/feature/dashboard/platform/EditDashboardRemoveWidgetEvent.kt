/*
 * Records removing a widget while editing the dashboard as an analytics event, storing the widget
 * type under "widget".
 */
package mibetro.enterprise.feature.dashboard.platform

import mibetro.enterprise.library.analytics.platform.events.AnalyticsEvent

class EditDashboardRemoveWidgetEvent(widgetType: String) : AnalyticsEvent(
    name = "edit_dashboard_remove_widget",
    attributes = mapOf(
        "widget" to widgetType
    ),
)

package mibetro.enterprise.feature.dashboard.platform

import mibetro.enterprise.library.analytics.platform.events.AnalyticsEvent

/**
 * Logged when a widget is removed while editing the dashboard; widgetType goes under key "widget".
 */
class EditDashboardRemoveWidgetEvent(widgetType: String) : AnalyticsEvent(
    id = "edit_dashboard_remove_widget",
    properties = mapOf(
        "widget" to widgetType
    ),
)

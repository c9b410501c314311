/*
 * Visitor data with one Boolean entry, dashboard_default_widgets, telling whether default widgets
 * are present.
 */
package mibetro.enterprise.library.analytics.platform.visitordata

class DashboardDefaultWidgetVisitorData(hasDefaultWidgets: Boolean) : VisitorData() {
    override val data: Map<String, Any> = mapOf(
        "dashboard_default_widgets" to hasDefaultWidgets
    )
}

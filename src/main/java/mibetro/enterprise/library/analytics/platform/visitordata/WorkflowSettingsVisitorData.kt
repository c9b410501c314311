/*
 * Visitor data with one Boolean entry, offline_enabled, telling whether offline work orders are
 * enabled.
 */
package mibetro.enterprise.library.analytics.platform.visitordata

class WorkflowSettingsVisitorData(isOfflineWoEnabled: Boolean) : VisitorData() {
    override val data: Map<String, Any> = mapOf(
        "offline_enabled" to isOfflineWoEnabled
    )
}

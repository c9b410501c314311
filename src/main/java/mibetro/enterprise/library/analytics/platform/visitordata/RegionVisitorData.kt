/*
 * Visitor data that holds the region id; startSession sets it after opening a session.
 */
package mibetro.enterprise.library.analytics.platform.visitordata

class RegionVisitorData(regionId: String) : VisitorData() {
    override val data: Map<String, Any> = mapOf(
        "regionId" to regionId
    )
}

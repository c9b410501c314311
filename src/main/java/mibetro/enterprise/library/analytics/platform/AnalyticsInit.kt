/*
 * Contract for setting up the analytics backend and opening an anonymous or identified session.
 */
package mibetro.enterprise.library.analytics.platform

interface AnalyticsInit {
    fun initialize()

    fun startAnonymousSession()

    fun startSession(
        regionId: String,
        instanceId: String,
        actorType: String,
        actorId: String,
    )
}

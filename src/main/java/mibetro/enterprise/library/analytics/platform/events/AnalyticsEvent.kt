/*
 * Base event type: a name plus an attribute map, both passed unchanged to Pendo.track.
 */
package mibetro.enterprise.library.analytics.platform.events

open class AnalyticsEvent(val name: String, val attributes: Map<String, Any>)

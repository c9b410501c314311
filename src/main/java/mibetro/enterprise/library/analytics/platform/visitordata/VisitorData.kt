/*
 * Base type for visitor attribute maps. toString gives the class name followed by the map, and
 * that text appears in log lines.
 */
package mibetro.enterprise.library.analytics.platform.visitordata

abstract class VisitorData {
    abstract val data: Map<String, Any>

    override fun toString(): String {
        return javaClass.simpleName + data
    }
}

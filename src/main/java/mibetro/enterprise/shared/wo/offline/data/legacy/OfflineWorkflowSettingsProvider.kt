/*
 * Contract for reading two offline workflow flags as booleans.
 */
package mibetro.enterprise.shared.wo.offline.data.legacy

interface OfflineWorkflowSettingsProvider {
    fun isOfflineEnabled(): Boolean
    fun isAlwaysHideDefaultTask(): Boolean
}

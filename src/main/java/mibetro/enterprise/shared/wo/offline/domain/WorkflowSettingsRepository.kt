/*
 * Exposes two workflow flags as plain booleans that are read without suspension or errors.
 */
package mibetro.enterprise.shared.wo.offline.domain

public interface WorkflowSettingsRepository {
    public fun isAlwaysHideDefaultTask(): Boolean
    public fun isOfflineEnabled(): Boolean
}

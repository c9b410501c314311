package mibetro.enterprise.shared.wo.offline.data.legacy

/**
 * Read-only flags; where their values come from is left to implementations.
 */
interface OfflineWorkflowSettingsProvider {
    val isOfflineEnabled: Boolean
    val isAlwaysHideDefaultTask: Boolean
}

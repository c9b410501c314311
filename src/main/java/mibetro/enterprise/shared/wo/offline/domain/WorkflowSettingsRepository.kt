package mibetro.enterprise.shared.wo.offline.domain

/**
 * These are plain properties rather than suspend calls, so they are read synchronously.
 */
public interface WorkflowSettingsRepository {
    public val isAlwaysHideDefaultTask: Boolean
    public val isOfflineEnabled: Boolean
}

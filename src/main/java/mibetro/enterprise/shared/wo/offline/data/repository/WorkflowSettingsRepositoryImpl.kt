/*
 * Implements the domain WorkflowSettingsRepository by passing each of its two flag queries
 * unchanged to the legacy OfflineWorkflowSettingsProvider, with no state or caching of its own.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.shared.wo.offline.data.legacy.OfflineWorkflowSettingsProvider
import mibetro.enterprise.shared.wo.offline.domain.WorkflowSettingsRepository

class WorkflowSettingsRepositoryImpl(
    private val workflowSettingsProvider: OfflineWorkflowSettingsProvider
) : WorkflowSettingsRepository {

    override fun isOfflineEnabled(): Boolean {
        return workflowSettingsProvider.isOfflineEnabled()
    }

    override fun isAlwaysHideDefaultTask(): Boolean {
        return workflowSettingsProvider.isAlwaysHideDefaultTask()
    }
}

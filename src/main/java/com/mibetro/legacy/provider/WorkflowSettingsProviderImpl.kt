/*
 * Maps the legacy WorkflowSettings flags onto the offline work-order settings interface, reading
 * the settings object afresh on each call.
 */
package com.mibetro.legacy.provider

import com.mibetro.corrigonet.staticdata.WorkflowSettings

import mibetro.enterprise.shared.wo.offline.data.legacy.OfflineWorkflowSettingsProvider

class WorkflowSettingsProviderImpl(val workflowSettings: WorkflowSettings) :
    OfflineWorkflowSettingsProvider {
    override fun isOfflineEnabled(): Boolean = workflowSettings.isOfflineWoEnabled
    override fun isAlwaysHideDefaultTask() = workflowSettings.isAlwaysHideDefaultTask
}

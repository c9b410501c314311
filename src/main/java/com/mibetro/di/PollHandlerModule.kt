/*
 * Builds the alert handler and the six update handlers that
 * LegacyModule.providesPollMessageFactory collects into its handler list. Three of the handlers
 * receive the WorkOrderManager. The asset model handler receives the shared asset repository, and
 * the work order list and static data handlers are built with no arguments.
 */
package com.mibetro.di

import com.mibetro.corrigonet.MibetroApplication
import com.mibetro.corrigonet.alert.AlertHandlerImpl
import com.mibetro.corrigonet.poll.AlertHandler
import com.mibetro.corrigonet.staticdata.StaticDataUpdateHandler
import com.mibetro.corrigonet.wo.AssetModelUpdateHandler
import com.mibetro.corrigonet.wo.CommunitySettingsUpdateHandler
import com.mibetro.corrigonet.wo.WoDetailsUpdateHandler
import com.mibetro.corrigonet.wo.WoListUpdateHandler
import com.mibetro.corrigonet.wo.WorkOrderManager
import com.mibetro.corrigonet.wo.workplans.WorkPlanUpdateHandler

import mibetro.enterprise.shared.wo.offline.data.repository.OfflineAssetSharedRepository

object PollHandlerModule {

    fun provideAlertHandler(app: MibetroApplication): AlertHandler {
        // AlertHandlerImpl receives the whole application object rather than a narrower
        // dependency.
        return AlertHandlerImpl(app)
    }

    fun providesWoListUpdateHandler(): WoListUpdateHandler {
        // Takes no inputs, as does the static data handler below, and returns a new handler on
        // each call.
        return WoListUpdateHandler()
    }

    fun providesStaticDataUpdateHandler(): StaticDataUpdateHandler {
        return StaticDataUpdateHandler()
    }

    fun providesWoDetailsUpdateHandler(workOrderManager: WorkOrderManager): WoDetailsUpdateHandler {
        return WoDetailsUpdateHandler(workOrderManager)
    }

    fun providesCommunitySettingsUpdateHandler(workOrderManager: WorkOrderManager): CommunitySettingsUpdateHandler {
        return CommunitySettingsUpdateHandler(workOrderManager)
    }

    fun providesWorkPlanUpdateHandler(
        workOrderManager: WorkOrderManager
    ): WorkPlanUpdateHandler {
        return WorkPlanUpdateHandler(workOrderManager)
    }

    fun providesAssetModelUpdateHandler(
        repository: OfflineAssetSharedRepository
    ): AssetModelUpdateHandler {
        // The only update handler here that is built on OfflineAssetSharedRepository instead of
        // WorkOrderManager.
        return AssetModelUpdateHandler(repository)
    }
}

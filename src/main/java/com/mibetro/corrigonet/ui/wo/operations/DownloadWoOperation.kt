/*
 * Decides whether the download-for-offline action is offered for one work order by passing a
 * snapshot of the order's flags to an injected enablement use case. The class is built from plain
 * constructor arguments, so isAllowed gets the use case from the Hilt singleton graph through the
 * nested entry point. It then builds the input and blocks on the suspending call to return a plain
 * Boolean.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.WorkOrder
import mibetro.enterprise.shared.wo.offline.domain.DownloadOfflineActionEnablementUseCase
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.runBlocking

internal class DownloadWoOperation(workOrder: WorkOrder, isReadOnly: Boolean) :
    WoOperation(WoOperationId.DOWNLOAD_WO, workOrder, isReadOnly) {

    override fun isAllowed(baseContext: BaseContext, session: Session): Boolean {
        // The use case is looked up from the application context on every isAllowed call, and no
        // instance is kept between calls.
        val enablementUseCase = EntryPointAccessors.fromApplication(
            baseContext.androidContext,
            DownloadWoOperationEntryPoint::class.java,
        ).provideDownloadActionEnablementUseCase()
        // runBlocking holds the calling thread until the use case returns, so a call made on the
        // main thread waits for it.
        val isEnabled = runBlocking {
            // The arguments are positional: terminal status, assignee flag, whether the critical
            // facility state is anything but NONE, real-WO flag, then offline lock owner id.
            // Reordering Input's parameters would still compile but would swap the Booleans.
            enablementUseCase(
                DownloadOfflineActionEnablementUseCase.Input(
                    DownloadOfflineActionEnablementUseCase.Input.WorkOrder(
                        workOrder.status.isTerminal(),
                        workOrder.isPrimaryOrSecondaryAssignee(),
                        workOrder.criticalFacilityWoState != CriticalFacilityWoState.NONE,
                        workOrder.isRealWo(),
                        workOrder.offlineLockOwnerId,
                    )
                )
            )
        }

        return isEnabled
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface DownloadWoOperationEntryPoint {
        fun provideDownloadActionEnablementUseCase(): DownloadOfflineActionEnablementUseCase
    }
}

/*
 * Hands the release check to an injected use case: isAllowed gets it through a Hilt entry point on
 * the application context, builds the input from the order's offline lock owner, and waits for the
 * suspending use case to answer.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.WorkOrder
import mibetro.enterprise.library.dataidentifier.core.UserId
import mibetro.enterprise.shared.wo.offline.domain.ReleaseOfflineActionEnablementUseCase
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.runBlocking

class ReleaseWoOperation(workOrder: WorkOrder, isReadOnly: Boolean) :
    WoOperation(WoOperationId.RELEASE_WO, workOrder, isReadOnly) {
    override fun isAllowed(baseContext: BaseContext, session: Session): Boolean {
        // The operation is built with ordinary constructor arguments, so on every call the use
        // case is fetched from the singleton component rather than injected.
        val enablementUseCase = EntryPointAccessors.fromApplication(
            baseContext.androidContext,
            ReleaseWoOperationEntryPoint::class.java
        )
            .provideReleaseActionEnablementUseCase()

        // runBlocking holds the calling thread until the use case returns its Boolean; isReadOnly
        // and the session argument play no part in the result.
        return runBlocking {
            enablementUseCase(
                ReleaseOfflineActionEnablementUseCase.Input(
                    offlineLockOwner = UserId(
                        this@ReleaseWoOperation.workOrder.offlineLockOwnerId
                    )
                )
            )
        }
    }

    /**
     * An entry point installed in the singleton component that exposes the release enablement use
     * case to code outside injection.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ReleaseWoOperationEntryPoint {
        fun provideReleaseActionEnablementUseCase(): ReleaseOfflineActionEnablementUseCase
    }
}

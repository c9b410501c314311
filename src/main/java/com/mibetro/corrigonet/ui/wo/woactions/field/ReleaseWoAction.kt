/*
 * Releases a work order's offline status in a background task. execute starts a ReleaseWoTask with
 * the storage id from the data holder. The task gets the release use case and analytics through
 * the application entry point and looks up the work order to get its server id. It then runs the
 * suspend use case under runBlocking. A failure is logged as an OfflineReleaseFailedEvent and
 * thrown, and handleResult finishes the UI context with an OK result.
 */
package com.mibetro.corrigonet.ui.wo.woactions.field

import com.mibetro.common.UserFriendlyException
import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.asynctask.AsyncTaskKind
import com.mibetro.common.ui.asynctask.SimpleAsyncTask
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.fragments.BaseFragment
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.woactions.field.base.BaseWoAction

import mibetro.enterprise.library.analytics.platform.Analytics
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.wo.offline.domain.ReleaseWoOfflineStatusUseCase
import mibetro.enterprise.shared.wo.offline.presentation.model.toErrorState
import mibetro.enterprise.shared.wo.offline.ui.analytics.events.OfflineReleaseFailedEvent

import dagger.hilt.android.EntryPointAccessors

import kotlinx.coroutines.runBlocking

class ReleaseWoAction : BaseWoAction {
    constructor()

    private constructor(reader: ParcelReader) : super(reader)

    override fun getTitle(): LS =
        LS.fromResId(R.string.R_BaseSingleValueCodeLookupData_UnVoid)

    override fun execute(fragment: BaseFragment, woDataHolder: WODataHolder) {
        val woId = woDataHolder.woId
        fragment.executeTask(ReleaseWoTask(woId))
    }

    override fun writeToParcel(writer: ParcelWriter) {}

    /**
     * Only the storage id is carried. The work order lookup that supplies the server id happens
     * inside the background job rather than in execute.
     */
    class ReleaseWoTask(val woStorageId: StorageId) : SimpleAsyncTask(AsyncTaskKind.DOWNLOAD) {

        override fun makeBackgroundJobImpl() {
            val applicationContext = androidContext

            // The task is built with a plain constructor, so its dependencies are pulled from the
            // application-level entry point instead of being passed in.
            val ep = EntryPointAccessors
                .fromApplication(
                    applicationContext,
                    ReleaseWoTaskTaskEntryPoint::class.java
                )

            val releaseWoOfflineStatusUseCase = ep.provideReleaseWoOfflineStatusUseCase()
            val analytics = ep.provideAnalytics()

            val wo = context.workOrderManager.getAnyWoByStorageId(woStorageId)

            // runBlocking bridges to the suspend use case and holds this thread until it returns.
            // Because of that, an exception thrown inside leaves makeBackgroundJobImpl directly.
            runBlocking {
                val result = releaseWoOfflineStatusUseCase(
                    ReleaseWoOfflineStatusUseCase.Input(
                        WorkOrderId.Server(wo.serverId)
                    )
                )

                // A failed release is tracked and rethrown so the task reports the error
                result.failureReasonOrNull?.let { offlineError ->
                    val errorState = offlineError.toErrorState()
                    analytics.trackEvent(
                        OfflineReleaseFailedEvent(
                            errorState,
                        )
                    )
                    // The underlying cause is rethrown when it is present. Otherwise a
                    // UserFriendlyException with the generic network error text is thrown.
                    throw offlineError.cause
                        ?: UserFriendlyException(LS.fromResId(R.string.SA_GenericNetworkError))
                }
            }
        }

        /**
         * This is the interface passed to EntryPointAccessors.fromApplication above, and it is how
         * the use case and the analytics instance are obtained.
         */
        interface ReleaseWoTaskTaskEntryPoint {
            fun provideReleaseWoOfflineStatusUseCase(): ReleaseWoOfflineStatusUseCase
            fun provideAnalytics(): Analytics
        }

        /**
         * Closes the calling screen with an OK result once the background job has finished.
         */
        override fun handleResult(uiContext: MibetroUiContext) {
            uiContext.finishWithOk()

        }
    }
}

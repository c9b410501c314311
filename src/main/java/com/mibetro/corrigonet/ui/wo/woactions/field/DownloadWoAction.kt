/*
 * Offers a work-order download action and the background task that performs the download. Running
 * the action only asks the dialog view model to show a download warning for the work order's local
 * id. The download itself runs in ExecuteDownloadTask, which the companion extension queues on a
 * fragment's activity from a storage id. The task gets its use case and analytics through a Hilt
 * entry point, then locks and downloads the work order. On failure it records an analytics event
 * and throws, so the task's exception path runs. Offline failures go back to the dialog view
 * model, and anything else gets the default handling.
 */
package com.mibetro.corrigonet.ui.wo.woactions.field

import androidx.lifecycle.ViewModelProvider

import com.mibetro.common.jcservice.OfflineException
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
import com.mibetro.corrigonet.ui.wo.DownloadWoAttachmentsAnalytics
import com.mibetro.corrigonet.ui.wo.woactions.field.base.BaseWoAction

import mibetro.enterprise.library.analytics.platform.Analytics
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.wo.offline.domain.LockAndDownloadWoUseCase
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError
import mibetro.enterprise.shared.wo.offline.presentation.WorkOrderDownloadDialogViewModel
import mibetro.enterprise.shared.wo.offline.presentation.model.toErrorState
import mibetro.enterprise.shared.wo.offline.ui.analytics.events.OfflineDownloadFailedEvent

import com.mibetro.common.UserFriendlyException

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

import kotlinx.coroutines.runBlocking

class DownloadWoAction : BaseWoAction {

  constructor() : super()

  companion object {
    // Queues the download task on the fragment's activity. Only the storage id is needed, because
    // the task looks up the work order itself.
    fun BaseFragment.executeWorkOrderDownload(workorderStorageId: StorageId) {
      mibetroActivity.executeTask(ExecuteDownloadTask(workorderStorageId))
    }
  }

  override fun getTitle() = LS.fromResId(R.string.download_work_order)

  override fun execute(fragment: BaseFragment, woDataHolder: WODataHolder) {
    ViewModelProvider(fragment)
      .get(WorkOrderDownloadDialogViewModel::class.java)
      .showDownloadWarning(woDataHolder.workOrder.localId)
  }

  override fun writeToParcel(writer: ParcelWriter?) = Unit

  private constructor(reader: ParcelReader) : super(reader)

  class ExecuteDownloadTask(val woStorageId: StorageId) :
    SimpleAsyncTask(AsyncTaskKind.DOWNLOAD) {

    override fun makeBackgroundJobImpl() {
      // Dependencies come from the application-level Hilt component because this task is created
      // with a plain constructor and is not injected.
      val entryPoint = EntryPointAccessors.fromApplication(
        androidContext,
        ExecuteDownloadTaskEntryPoint::class.java
      )
      val lockAndDownloadWoUseCase = entryPoint.provideLockAndDownloadWoUseCase()
      val analytics = entryPoint.provideAnalytics()
      val workOrder = context.workOrderManager.getAnyWoByStorageId(woStorageId)

      // Already on a background thread, so block until the download finishes.
      runBlocking {
        val result = lockAndDownloadWoUseCase(
          LockAndDownloadWoUseCase.Input(
            WorkOrderId.Local(workOrder.localId),
            WorkOrderId.Server(workOrder.serverId),
            DownloadWoAttachmentsAnalytics(),
          )
        )

        // A null failure reason means success. The cast assumes that any failure is an
        // OfflineWoError.
        val error = result.failureReasonOrNull as OfflineWoError?
        if (error != null) {
          analytics.trackEvent(OfflineDownloadFailedEvent(error.toErrorState()))
          // The original cause is rethrown when there is one, so an OfflineException can reach
          // handleException. Otherwise a generic user-friendly message is thrown.
          throw (error.cause ?: UserFriendlyException(LS.fromResId(R.string.cant_download_wo)))
        }
      }

    }

    override fun handleResult(uiContext: MibetroUiContext) {
      // Reached only when the background job did not throw.
      uiContext.finishWithOk()
    }

    override fun handleException(e: Exception, taskHandler: MibetroUiContext) {
      if (e is OfflineException) {
        ViewModelProvider(taskHandler)
          .get(WorkOrderDownloadDialogViewModel::class.java)
          .showDownloadFailure()
      } else {
        super.handleException(e, taskHandler)
      }
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ExecuteDownloadTaskEntryPoint {
      fun provideLockAndDownloadWoUseCase(): LockAndDownloadWoUseCase
      fun provideAnalytics(): Analytics
    }

  }
}

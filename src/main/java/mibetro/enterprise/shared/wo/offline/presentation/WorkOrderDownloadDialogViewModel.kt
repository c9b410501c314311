/*
 * Drives the work-order offline dialogs through one state flow that the UI observes, starting at
 * NoDialog. A download asks the warning use case which lock warning to show, a failure shows the
 * failure dialog, and dismissing turns the open dialog into its dismissed state. A shared flag
 * blocks new warnings while a failure dialog is open.
 */
package mibetro.enterprise.shared.wo.offline.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.wo.offline.domain.OfflineDownloadWarningUseCase
import mibetro.enterprise.shared.wo.offline.domain.entity.DownloadWarning
import mibetro.enterprise.shared.wo.offline.presentation.model.WorkOrderOfflineDialogScreenState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class WorkOrderDownloadDialogViewModel(
    val downloadWarningUseCase: OfflineDownloadWarningUseCase,
) : ViewModel() {
    private val _state: MutableStateFlow<WorkOrderOfflineDialogScreenState>
        = MutableStateFlow(WorkOrderOfflineDialogScreenState.NoDialog)

    val state: StateFlow<WorkOrderOfflineDialogScreenState>
        get() = _state

    //user dismissed failure, to prevent problems show other dialogs
    private var isDismissed: Boolean = true

    /**
     * The flag is read inside the launched coroutine, not at call time; while it is false the
     * state is left unchanged and the use case is not called.
     */
    fun showDownloadWarning(woLocalId: Int) {
        viewModelScope.launch {
            if (!isDismissed) return@launch
            _state.value = when (downloadWarningUseCase.invoke(WorkOrderId.Local(woLocalId))) {
                DownloadWarning.DOWNLOAD -> WorkOrderOfflineDialogScreenState.LockWarningDialog
                DownloadWarning.REQUESTOR_NOT_ALLOWING_DOWNLOAD ->
                    WorkOrderOfflineDialogScreenState.LockWarningManagerNotWantDialog
            }
        }
    }

    fun showDownloadFailure() {
        // Only dismissDialog sets the flag back to true, so warnings stay blocked until this
        // dialog is dismissed.
        isDismissed = false
        _state.value = WorkOrderOfflineDialogScreenState.DownloadFailureDialog
    }

    fun dismissDialog(positive: Boolean) {
        isDismissed = true
        // Only the three dialog states can be dismissed; any other state throws
        // IllegalStateException, after the flag has already been set to true.
        _state.value = when (val currentState = _state.value) {
            is WorkOrderOfflineDialogScreenState.LockWarningDialog,
            is WorkOrderOfflineDialogScreenState.LockWarningManagerNotWantDialog ->
                WorkOrderOfflineDialogScreenState.LockWarningDismissed(positive)

            is WorkOrderOfflineDialogScreenState.DownloadFailureDialog ->
                WorkOrderOfflineDialogScreenState.DownloadFailureDismissed

            is WorkOrderOfflineDialogScreenState.LockWarningDismissed,
            WorkOrderOfflineDialogScreenState.DownloadFailureDismissed,
            WorkOrderOfflineDialogScreenState.NoDialog,
            -> error("Can't dismiss from $currentState")
        }
    }
}

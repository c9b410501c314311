/*
 * States the download dialog ViewModel moves through: three visible dialogs, their dismissed
 * results, and NoDialog as the start.
 */
package mibetro.enterprise.shared.wo.offline.presentation.model

sealed class WorkOrderOfflineDialogScreenState {
    object LockWarningDialog : WorkOrderOfflineDialogScreenState()
    object LockWarningManagerNotWantDialog : WorkOrderOfflineDialogScreenState()
    object DownloadFailureDialog : WorkOrderOfflineDialogScreenState()

    /**
     * Holds the positive flag passed to dismissDialog.
     */
    data class LockWarningDismissed(val positive: Boolean) : WorkOrderOfflineDialogScreenState()
    object DownloadFailureDismissed : WorkOrderOfflineDialogScreenState()

    object NoDialog : WorkOrderOfflineDialogScreenState()
}

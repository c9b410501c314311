/*
 * Shows one of the work-order offline warning dialogs, picked by the given screen state; the
 * caller supplies the texts and button callbacks. NoDialog shows nothing. The two lock-warning
 * states share one confirm/cancel dialog that differs only in its message, and the
 * download-failure state shows a single OK button. The file also defines a localization instance
 * built from fixed string resources.
 */
package mibetro.enterprise.shared.wo.offline.ui

import androidx.compose.runtime.Composable
import mibetro.design.component.layout.CeDialog
import mibetro.design.component.layout.entity.UiButtonData
import mibetro.enterprise.shared.localization.R
import mibetro.enterprise.shared.localization.presentation.model.ResText
import mibetro.enterprise.shared.wo.offline.presentation.model.WorkOrderOfflineDialogScreenState
import mibetro.enterprise.shared.wo.offline.ui.model.WorkOrderOfflineDialogLocalization

/**
 * onAccept is wired to both the download button and the failure dialog's OK button, so the caller
 * knows which one was pressed only from the state it passed in. onDismiss is reachable only from
 * the lock-warning cancel button.
 */
@Composable
fun OfflineWarningDialogs(
    state: WorkOrderOfflineDialogScreenState = WorkOrderOfflineDialogScreenState.NoDialog,
    onAccept: () -> Unit = {},
    onDismiss: () -> Unit = {},
    localizationStrings: WorkOrderOfflineDialogLocalization
) {
    when {
        // Returning here leaves the composable without showing any dialog.
        state is WorkOrderOfflineDialogScreenState.NoDialog -> return
        state is WorkOrderOfflineDialogScreenState.LockWarningDialog ||
                state is WorkOrderOfflineDialogScreenState.LockWarningManagerNotWantDialog -> {
            // The outer condition lets only the two lock states through, so the else branch just
            // makes this inner when exhaustive.
            val message = when (state) {
                is WorkOrderOfflineDialogScreenState.LockWarningDialog -> localizationStrings.downloadMsgLocked
                is WorkOrderOfflineDialogScreenState.LockWarningManagerNotWantDialog -> localizationStrings.downloadMsgLockedManagerDoesntApprove
                else -> return
            }
            CeDialog(
                title = localizationStrings.downloadWaningTitle.toStr(),
                text = message.toStr(),
                positiveButton = UiButtonData.ActiveButton(
                    localizationStrings.downloadButton.toStr(),
                    onAccept
                ),
                negativeButton = UiButtonData.ActiveButton(
                    localizationStrings.cancelButton.toStr(),
                    onDismiss
                )
            )
        }
        // This when has no else, so any state not matched above shows nothing.
        state is WorkOrderOfflineDialogScreenState.DownloadFailureDialog -> {
            CeDialog(
                title = localizationStrings.downloadFailureTitle.toStr(),
                text = localizationStrings.downloadBadConnection.toStr(),
                positiveButton = UiButtonData.ActiveButton(
                    localizationStrings.okButton.toStr(),
                    onAccept
                )
            )
        }
    }
}

/**
 * Each field wraps a fixed string resource in ResText; it is internal, so it is visible only
 * inside this module.
 */
internal val previewLocalization = WorkOrderOfflineDialogLocalization(
    downloadWaningTitle = ResText(R.string.Wo_DlgTitle_Download),
    downloadMsgLocked = ResText(R.string.Wo_DlgMsg_ConfirmDownload),
    downloadMsgLockedManagerDoesntApprove = ResText(R.string.Wo_DlgMsg_ConfirmDownload_ManagerNotApprove),
    downloadButton = ResText(R.string.Cmn_DlgBtn_Proceed),
    cancelButton = ResText(R.string.Cmn_Value_Cancel),
    okButton = ResText(R.string.Cmn_Value_Ok),
    downloadFailureTitle = ResText(R.string.Wo_DlgTitle_DownloadFailure),
    downloadBadConnection = ResText(R.string.Wo_DlgMsg_DownloadFailureOffline)
)

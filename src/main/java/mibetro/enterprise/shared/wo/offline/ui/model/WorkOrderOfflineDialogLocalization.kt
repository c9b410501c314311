/*
 * Holds the eight texts shown by the offline warning dialogs, covering titles, messages and button
 * labels; each is an AndroidLText that the dialog converts with toStr().
 */
package mibetro.enterprise.shared.wo.offline.ui.model

import mibetro.enterprise.shared.localization.presentation.model.AndroidLText

data class WorkOrderOfflineDialogLocalization(
    val downloadWaningTitle: AndroidLText,
    val downloadMsgLocked: AndroidLText,
    val downloadMsgLockedManagerDoesntApprove: AndroidLText,
    val downloadButton: AndroidLText,
    val cancelButton: AndroidLText,
    val okButton: AndroidLText,
    val downloadFailureTitle: AndroidLText,
    val downloadBadConnection: AndroidLText
)

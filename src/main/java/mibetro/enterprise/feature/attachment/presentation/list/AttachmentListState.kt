/*
 * Holds what the attachment list screen renders: the rows, an optional delete confirmation and two
 * loading flags. Each row carries the actions its bottom sheet offers, and a delete dialog keeps
 * the row it would remove.
 */
package mibetro.enterprise.feature.attachment.presentation.list

import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.shared.localization.presentation.model.AndroidLText

/**
 * A new state starts with inProgress true and no rows, so loading shows until the first result
 * replaces it; a null deleteDialog means none is shown.
 */
data class AttachmentListState(
    val title: AndroidLText,
    val attachments: List<UiAttachment> = emptyList(),
    val deleteDialog: DeleteDialog? = null,
    val inProgress: Boolean = true,
    val refreshing: Boolean = false,
) {
    data class UiAttachment(
        val id: AttachmentId.Local,
        val title: AndroidLText,
        val type: AndroidLText,
        val pendingUpload: Boolean,
        val uploadedBy: AndroidLText,
        val description: AndroidLText?,
        val bottomSheetActions: List<AttachmentAction>,
    )

    data class DeleteDialog(
        val title: AndroidLText,
        val text: AndroidLText,
        val okButtonText: AndroidLText,
        val cancelButtonText: AndroidLText,
        val attachment: UiAttachment
    )

    sealed interface AttachmentAction {
        object View : AttachmentAction
        object Delete : AttachmentAction
    }
}

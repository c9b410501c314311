/*
 * Builds immutable AttachmentListState snapshots from domain attachment items, turning resource
 * ids, counts and dates into display text through the injected string and date formatters. A
 * caller starts with initState while loading, then switches to contentState or emptyState once
 * data arrives. updateState toggles the progress and refresh flags, and deleteDialog adds a
 * confirmation dialog. Every method except initState returns a copy of the given state, so fields
 * it does not name carry over. contentState runs each item through isDeleteAvailable and
 * toAttachment, so whether a row can be deleted depends on the size of the whole list.
 */
package mibetro.enterprise.feature.attachment.presentation.list

import mibetro.enterprise.feature.attachment.domain.entity.AttachmentListItem
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentType
import mibetro.enterprise.feature.attachment.domain.entity.DocumentContentStatus
import mibetro.enterprise.feature.attachment.presentation.list.AttachmentListState.UiAttachment
import mibetro.enterprise.shared.localization.R
import mibetro.enterprise.shared.localization.presentation.DateFormat
import mibetro.enterprise.shared.localization.presentation.DateFormatter
import mibetro.enterprise.shared.localization.presentation.StringFormatter
import mibetro.enterprise.shared.localization.presentation.model.AndroidLText
import mibetro.enterprise.shared.localization.presentation.model.FormattedDate
import mibetro.enterprise.shared.localization.presentation.model.FormattedResText
import mibetro.enterprise.shared.localization.presentation.model.IntegerText
import mibetro.enterprise.shared.localization.presentation.model.StringText

class AttachmentListStateProducer(
    private val stringFormatter: StringFormatter,
    private val dateFormatter: DateFormatter,
) {
    /**
     * The starting state shows the generic title with inProgress set, before any attachments have
     * been loaded.
     */
    fun initState(): AttachmentListState {
        return AttachmentListState(
            title = FormattedResText(stringFormatter, R.string.Attachments_Title_Attachments),
            inProgress = true,
            refreshing = false,
        )
    }

    fun emptyState(state: AttachmentListState): AttachmentListState {
        return state.copy(
            title = FormattedResText(stringFormatter, R.string.Attachments_Title_Attachments),
            attachments = emptyList(),
            inProgress = false,
            refreshing = false,
        )
    }

    fun contentState(
        state: AttachmentListState,
        attachments: List<AttachmentListItem>,
        hasDeleteAttachmentsPermission: Boolean,
        requireAtLeastOneAttachment: Boolean,
    ): AttachmentListState {
        // The count is taken once and passed to each item's delete check, because the
        // minimum-attachment rule depends on the list total, not on the item itself.
        val numAttachments = attachments.size
        return state.copy(
            title = if (attachments.isEmpty()) {
                FormattedResText(stringFormatter, R.string.Attachments_Title_Attachments)
            } else {
                FormattedResText(
                    stringFormatter,
                    R.string.Attachments_Title_AttachmentCount,
                    listOf(IntegerText(stringFormatter, attachments.size)),
                )
            },
            attachments = attachments.map { attachment ->
                attachment.toAttachment(
                    attachment.isDeleteAvailable(
                        hasDeleteAttachmentsPermission = hasDeleteAttachmentsPermission,
                        requireAtLeastOneAttachment = requireAtLeastOneAttachment,
                        numberOfAttachments = numAttachments,
                    )
                )
            },
            inProgress = false,
            refreshing = false,
        )
    }

    /**
     * refreshing defaults to false, so a call that passes only inProgress also clears any refresh
     * indicator.
     */
    fun updateState(
        state: AttachmentListState,
        inProgress: Boolean,
        refreshing: Boolean = false,
    ): AttachmentListState {
        return state.copy(
            inProgress = inProgress,
            refreshing = refreshing,
        )
    }

    /**
     * The dialog keeps the UiAttachment it was opened for, so the confirm action knows which row
     * to delete.
     */
    fun deleteDialog(
        state: AttachmentListState,
        uiAttachment: UiAttachment,
    ): AttachmentListState {
        return state.copy(
            deleteDialog = AttachmentListState.DeleteDialog(
                title = FormattedResText(stringFormatter, R.string.Cmn_DlgTitle_Warning),
                text = FormattedResText(stringFormatter, R.string.WoDocument_DlgMsg_ConfirmDeleteDocument),
                okButtonText = FormattedResText(stringFormatter, R.string.Cmn_Btn_Delete),
                cancelButtonText = FormattedResText(stringFormatter, R.string.Cmn_Value_Cancel),
                attachment = uiAttachment,
            ),
        )
    }

    /**
     * Delete is offered only if three things hold: the item is not a locally added document still
     * waiting for upload, the user has permission, and either the minimum rule is off or more than
     * one attachment exists. For example, with requireAtLeastOneAttachment true, a count of 1
     * gives false and a count of 2 gives true for each uploaded item.
     */
    fun AttachmentListItem.isDeleteAvailable(
        hasDeleteAttachmentsPermission: Boolean,
        requireAtLeastOneAttachment: Boolean,
        numberOfAttachments: Int,
    ): Boolean {
        return documentContentStatus != DocumentContentStatus.ADDED_LOCALLY_NOT_UPLOADED &&
            hasDeleteAttachmentsPermission &&
            (!requireAtLeastOneAttachment || numberOfAttachments > 1)
    }

    fun AttachmentListItem.toAttachment(allowDelete: Boolean): UiAttachment {
        // A non-empty type name from the item wins; only an empty name falls back to a localized
        // name chosen by the enum.
        val typeName: AndroidLText = if (attachmentTypeName.isNotEmpty()) {
            StringText(attachmentTypeName)
        } else {
            attachmentType.asTypeNameFromLocalResource()
        }

        // View is always in the bottom-sheet actions and Delete is added only when allowDelete is
        // true. An empty description becomes null rather than an empty text.
        return UiAttachment(
            id = localId,
            title = StringText(title),
            type = typeName,
            pendingUpload = documentContentStatus == DocumentContentStatus.ADDED_LOCALLY_NOT_UPLOADED,
            uploadedBy = FormattedResText(
                stringFormatter,
                R.string.Attachments_Msg_UploadedBy,
                listOf(
                    updateDateTime?.let {
                        // A null updateDateTime becomes an empty string argument, so the uploader
                        // name still fills its own slot in the formatted message.
                        FormattedDate(dateFormatter, it, DateFormat.SHORT_DATE)
                    } ?: "",
                    uploaderName,
                ),
            ),
            description = if (description.isNotEmpty()) StringText(description) else null,
            bottomSheetActions = listOfNotNull(
                AttachmentListState.AttachmentAction.View,
                if (allowDelete) AttachmentListState.AttachmentAction.Delete else null,
            ),
        )
    }

    /**
     * The when is used as an expression without an else, so Kotlin requires a branch for every
     * AttachmentType, and a new enum value will not compile until it is mapped here.
     */
    fun AttachmentType.asTypeNameFromLocalResource(): FormattedResText {
        return when (this) {
            AttachmentType.UNKNOWN -> FormattedResText(stringFormatter, R.string.AttachmentType_Unknown)
            AttachmentType.SIGNATURE -> FormattedResText(stringFormatter, R.string.AttachmentType_Signature)
            AttachmentType.LINK -> FormattedResText(stringFormatter, R.string.AttachmentType_Link)
            AttachmentType.PICTURE -> FormattedResText(stringFormatter, R.string.AttachmentType_Picture)
            AttachmentType.VOICE -> FormattedResText(stringFormatter, R.string.AttachmentType_Voice)
        }
    }
}

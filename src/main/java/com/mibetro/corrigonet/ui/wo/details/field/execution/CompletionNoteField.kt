/*
 * Shows a work order's completion note as a detail row and opens a long-text editor for it. The
 * field holds only the note text, which is what is parceled and shown in the row. The editor reads
 * the work order's current note instead. The edited text comes back through
 * CompletionNoteResultHandler, which is parceled with the work order's storage id so it can still
 * save and close after the activity is recreated.
 */
package com.mibetro.corrigonet.ui.wo.details.field.execution

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.activities.edit.BaseEditLongTextActivity
import com.mibetro.common.ui.activities.edit.EditLongTextActivity
import com.mibetro.common.ui.activities.edit.PositiveButtonKind
import com.mibetro.common.ui.activities.edit.SimpleResultHandler
import com.mibetro.common.ui.core.BaseActivity
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.utils.tools.StringTools
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId

data class CompletionNoteField (
        private val note: String?,
) : BaseWoField() {

    // Restores the field from a parcel.
    private constructor(reader: ParcelReader) : this(reader.readString())

    override fun getTitle(): LS =
        LS.fromResId(R.string.Wo_CellTitle_CompletionNote)

    override fun getValue(): LS =
        LS.fromString(StringTools.truncateCharSequenceSmart(note, 100).toString())

    /**
     * The row stays active when editing is permitted, or, without permission, when there is a note
     * to read.
     */
    override fun isActive(woDataHolder: WODataHolder): Boolean {
        return woDataHolder.isOperationAllowed(WoOperationId.EDIT_COMPLETION_NOTE)
                || !note.isNullOrEmpty()
    }

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        // This local shadows the note property, so the editor starts from the work order's current
        // completion note, or an empty string when it has none.
        val note = woDataHolder.workOrder.completionNote
        val commentValue = if (note == null) "" else note.text
        val title = LS.fromResId(R.string.Wo_CompletionNote)

        val textConfig = BaseEditLongTextActivity.TextConfig.Builder()
                .setTitle(title)
                .setPositiveButtonKind(PositiveButtonKind.Save)
                .setHandler(CompletionNoteResultHandler(woDataHolder.woId))
                .setReadOnly(woDataHolder.isHistoricalView || !woDataHolder.isOperationAllowed(WoOperationId.EDIT_COMPLETION_NOTE))
                .setStartValue(commentValue)
                .setHint(title)
                .setHelperText(LS.fromResId(R.string.wo_saving_note))
                .setMaxLength(6144)
                .build()

        EditLongTextActivity.show(uiContext, textConfig, -1)
    }

    class CompletionNoteResultHandler : SimpleResultHandler<String> {
        private val _woStorageId: StorageId

        constructor(woStorageId: StorageId) {
            _woStorageId = woStorageId
        }

        /**
         * Reads in the order writeToParcel writes: the base handler's state first, then the
         * storage id.
         */
        constructor(reader: ParcelReader) : super(reader) {
            _woStorageId = reader.readSerializable() as StorageId
        }

        override fun writeToParcel(dest: ParcelWriter) {
            super.writeToParcel(dest)
            dest.writeSerializable(_woStorageId)
        }

        override fun handleResult(activity: BaseActivity, result: String?) {
            val workOrderManager = activity.mibetroContext.workOrderManager
            val updatedWo = workOrderManager.createOrUpdateCompletionNote(
                    workOrderManager.getAnyWoByStorageId(_woStorageId), result)
            // The update message is sent only when the manager returns an updated work order; the
            // editor is closed with OK either way.
            updatedWo?.let {
                activity.mibetroContext.messageManager.sendMessage(it)
            }
            activity.finishWithOk()
        }
    }

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.writeString(note)
    }
}

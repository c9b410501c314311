/*
 * Summarises a work order's notes and opens either the notes list or the add-note screen. The
 * field holds no state. Both the summary and the choice of screen come from the sorted displayable
 * notes at the moment they are needed.
 */
package com.mibetro.corrigonet.ui.wo.details.field.execution

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WOAddNoteActivity
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WONotesActivity
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField

class NotesField : BaseWoField {

    constructor() : super()

    // Restores the field from a parcel.
    private constructor(reader: ParcelReader) : super(reader)

    override fun getTitle(): LS =
        LS.fromResId(R.string.Wo_CellTitle_Notes)

    override fun getValue(): LS =
        LS.EMPTY_STRING

    override fun getStyledValue(uiContext: MibetroUiContext, woDataHolder: WODataHolder): CharSequence {
        val notes = woDataHolder.workOrder.allSortedDisplayableNotes
        // With notes, the summary is the count, a newline, then the author line for the first note
        // in the sorted list. For example, three notes give the count for 3 followed by that
        // note's author. With none, only the count for 0 is shown.
        return (if (!notes.isNullOrEmpty())
            LS.concat(getCountFieldValue(notes.size, R.string.notes), LS.fromString("\n"),
                    LS.fromResId(R.string.wo_note_author, notes[0].author))
        else getCountFieldValue(notes.size, R.string.notes))
                .toString(uiContext.wrappedContext)
    }

    override fun isActive(woDataHolder: WODataHolder): Boolean {
        return !woDataHolder.isWoReadOnly || !woDataHolder.workOrder.allSortedDisplayableNotes.isNullOrEmpty()
    }

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        val notes = woDataHolder.workOrder.allSortedDisplayableNotes

        // A work order with no notes opens the add-note screen directly instead of an empty list.
        if (notes.isNotEmpty()) {
            startWOBasedActivity(uiContext, WONotesActivity::class.java, woDataHolder)
        } else {
            startWOBasedActivity(uiContext, WOAddNoteActivity::class.java, woDataHolder)
        }
    }

    override fun writeToParcel(writer: ParcelWriter?) {}
}

/*
 * Drives four edits of WO-1001 along the path a user takes: open the details from the home list,
 * tap a labelled row, fill the editor that opens, and save. Three tests then require the editor to
 * have closed and the details to be refreshed through DdUi.refreshed. The values they check on the
 * local WorkOrder (looked up by server id 1001) are therefore the ones that came back, not only
 * the local save. The priority test goes back to the details instead of refreshing them.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.corrigonet.ui.wo.WOAddNoteActivity;
import com.mibetro.corrigonet.ui.wo.WODescriptionActivity;
import com.mibetro.corrigonet.ui.wo.WOItemsActivity;
import com.mibetro.corrigonet.ui.wo.WONotesActivity;
import com.mibetro.corrigonet.ui.wo.WOPONumberActivity;
import com.mibetro.corrigonet.ui.wo.actions.WoPriorityListActivity;
import com.mibetro.corrigonet.wo.WONote;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs D3, D4, D5, D8: field edits from the legacy details screen, saved locally, sent, and read back from the server. */
@RunWith(RobolectricTestRunner.class)
public class DdFieldEditsTest {

    @Test
    public void workDescriptionOfAnItemIsEdited() throws Exception {
        Activity details = DdUi.openFromHome(SummaryCategory.AllPending, "WO-1001");
        Activity items = DdUi.openRow(details, R.string.wo_details_field_description_new);
        assertTrue(items.toString(), items instanceof WOItemsActivity);
        // Tapping the item's text opens its own editor, and AppDriver.next returns that newly
        // started screen. The instanceof check confirms it is the description editor before
        // anything is typed into it.
        DdUi.tapText(items.getWindow().getDecorView(), "Unit short-cycles");
        Activity edit = AppDriver.next();
        assertTrue(edit.toString(), edit instanceof WODescriptionActivity);
        DdUi.type(edit, R.id.edit_long_text_input, "Unit short-cycles; capacitor swollen");
        DdUi.tap(edit.findViewById(R.id.edit_long_text_button_save));

        // closed must pass before refreshed. If the save was refused, the failure reports the
        // editor's texts and any dialog, instead of a later mismatch on the stored value.
        DdUi.closed(edit);
        DdUi.refreshed(details);
        // The saved description is read back as the comments of the work order's first item.
        assertEquals("Unit short-cycles; capacitor swollen", DdUi.wo(1001).getItems().iterator().next().getComments());
    }

    @Test
    public void noteIsAddedToTheWorkOrder() throws Exception {
        Activity details = DdUi.openFromHome(SummaryCategory.AllPending, "WO-1001");
        Activity notes = DdUi.openRow(details, R.string.wo_details_field_notes_new);
        assertTrue(notes.toString(), notes instanceof WONotesActivity);
        DdUi.tapMenu(notes, R.string.button_addNote);
        Activity add = AppDriver.next();
        assertTrue(add.toString(), add instanceof WOAddNoteActivity);
        DdUi.type(add, R.id.wo_add_note_field, "Replaced the run capacitor.");
        DdUi.tap(add.findViewById(R.id.wo_add_note_btn));

        DdUi.closed(add);
        DdUi.refreshed(details);
        WONote added = null;
        // Scans every displayable note and keeps the last one whose text matches exactly. A null
        // after the loop means the note did not come back with the refresh.
        for (WONote n : DdUi.wo(1001).getAllSortedDisplayableNotes()) if (n.getText().equals("Replaced the run capacitor.")) added = n;
        assertTrue(DdUi.wo(1001).getAllSortedDisplayableNotes().toString(), added != null);
        // The author is never typed on the add-note screen, so this checks the name attached to
        // the note by the app or the server.
        assertEquals("Jo Tech", added.getAuthor());
    }

    @Test
    public void priorityIsChangedAndTheServerMovesTheDueDate() throws Exception {
        Activity details = DdUi.openFromHome(SummaryCategory.AllPending, "WO-1001");
        // Captured before the change, so the final assertion measures the move rather than an
        // absolute time.
        long due = DdUi.wo(1001).getDueDate();
        Activity priorities = DdUi.openRow(details, R.string.wo_details_field_priority);
        assertTrue(priorities.toString(), priorities instanceof WoPriorityListActivity);
        DdUi.tapRow(priorities, "Emergency");

        DdUi.closed(priorities);
        // There is no refresh here: back returns to the details, and the checks read what the app
        // holds once the priority list has closed.
        AppDriver.back(priorities, details);
        assertEquals("Emergency", DdUi.value(details, details.getString(R.string.wo_details_field_priority)));
        assertEquals(1, DdUi.wo(1001).getPriorityId());
        // Only the direction is checked: the new due date must be earlier than the one captured
        // before the change.
        assertTrue("an emergency is due within 4 hours, not a day", DdUi.wo(1001).getDueDate() < due);
    }

    @Test
    public void poNumberIsEdited() throws Exception {
        Activity details = DdUi.openFromHome(SummaryCategory.AllPending, "WO-1001");
        Activity edit = DdUi.openRow(details, R.string.wo_details_field_po_number);
        assertTrue(edit.toString(), edit instanceof WOPONumberActivity);
        DdUi.type(edit, R.id.wo_po_number_field, "PO-7788");
        DdUi.tap(edit.findViewById(R.id.wo_po_number_save_btn));

        DdUi.closed(edit);
        DdUi.refreshed(details);
        assertEquals("PO-7788", DdUi.wo(1001).getPoNumber());
        // The same value is checked twice, stored and drawn. DdUi.value fails the test if no row
        // carries that label.
        assertEquals("PO-7788", DdUi.value(details, details.getString(R.string.wo_details_field_po_number)));
    }
}

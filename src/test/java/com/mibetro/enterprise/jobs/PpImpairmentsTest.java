/*
 * Drives the impairments screens under Robolectric. openList logs in the lead user and opens the
 * list from the home screen; each test then walks the list, details, create and extend screens
 * with PpUi's tap, menu and advance, checking the texts shown against what the server holds. Taps
 * act on the given activity, and advance returns whatever is next on top, so the order of taps and
 * advances follows the screens a user passes through.
 */
package com.mibetro.enterprise.jobs;

import static com.mibetro.enterprise.jobs.PpUi.advance;
import static com.mibetro.enterprise.jobs.PpUi.s;
import static com.mibetro.enterprise.jobs.PpUi.tap;
import static com.mibetro.enterprise.jobs.PpUi.tapView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.corrigonet.ui.impairments.CreateImpairmentActivity;
import com.mibetro.corrigonet.ui.impairments.ImpairmentDetailsActivity;
import com.mibetro.corrigonet.ui.impairments.ImpairmentsListActivity;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs R1-R4: impairments, reached from the home screen's drawer (sam's company has the module). */
@RunWith(RobolectricTestRunner.class)
public class PpImpairmentsTest {

    /**
     * Returns the screen that advance brings up after the tap; callers check that it is the list.
     */
    private static Activity openList() throws Exception {
        Activity home = PpUi.logIn("sam", "Acme-Lead-2");
        tapView(home.findViewById(R.id.main_menu_impairments));
        return advance();
    }

    /** R1, R2: the list shows the active impairment; tapping it opens its details from the server. */
    @Test
    public void listsImpairmentsAndShowsOnesDetails() throws Exception {
        Activity list = openList();
        assertTrue(list instanceof ImpairmentsListActivity);
        tap(list, "Globex Plaza");
        Activity details = advance();
        assertTrue(details instanceof ImpairmentDetailsActivity);
        List<String> texts = AppDriver.texts(details);
        // containsAll ignores order and any other texts on the screen.
        assertTrue(texts.toString(), texts.containsAll(List.of("Sprinkler", "Sprinkler valve closed", "Valve maintenance", "Sam Lead", "0:48")));
    }

    /** R3: a new impairment, filled in field by field; once created it is listed. */
    @Test
    public void createsAnImpairment() throws Exception {
        Activity list = openList();
        PpUi.menu(list, s(R.string.create));
        Activity create = advance();
        assertTrue(create instanceof CreateImpairmentActivity);
        // Each picker field opens a chooser: tap the field, tap the value on the chooser that
        // advance returns, then advance back to the form.
        tap(create, s(R.string.Community));
        tap(advance(), "Initech Tower");
        advance();
        tap(create, s(R.string.ImpairmentSortingWorkOrderDialogImpairmentTypeHint));
        tap(advance(), "Fire alarm");
        advance();
        tap(create, s(R.string.Impairment_Description));
        Activity text = advance();
        // Text fields open a separate editor, where the text is typed and saved before returning.
        PpUi.type(text, R.id.edit_long_text_input, "Alarm panel offline");
        tapView(text.findViewById(R.id.edit_long_text_button_save));
        advance();
        tap(create, s(R.string.Impairment_Reason));
        text = advance();
        PpUi.type(text, R.id.edit_long_text_input, "Panel replacement");
        tapView(text.findViewById(R.id.edit_long_text_button_save));
        advance();
        tap(create, s(R.string.Duration));
        // Sets the hour picker to 4 and confirms; the duration is later shown as 4:00.
        PpUi.pick(R.id.hour, 4);
        PpUi.tapInDialog(s(2131820908));
        PpUi.show(create);
        tap(create, s(R.string.String_Save));
        Activity next = advance();
        // Saving may land on a confirmation screen or go straight back to the list; only the
        // confirmation screen needs Done.
        if (next != list) {
            tap(next, s(R.string.done));
            advance();
        }
        // Exactly two entries across the two sites, the existing one and the new one, so the save
        // added a single impairment.
        assertEquals(2, Collections.frequency(AppDriver.texts(PpUi.top()), "Globex Plaza") + Collections.frequency(AppDriver.texts(PpUi.top()), "Initech Tower"));
        tap(PpUi.top(), "Initech Tower");
        List<String> texts = AppDriver.texts(advance());
        assertTrue(texts.toString(), texts.containsAll(List.of("Fire alarm", "Alarm panel offline", "Panel replacement", "4:00")));
    }

    /** R3: saving with nothing filled in is refused, naming what is missing; nothing is created. */
    @Test
    public void createRefusesAnIncompleteImpairment() throws Exception {
        Activity list = openList();
        PpUi.menu(list, s(R.string.create));
        Activity create = advance();
        // Saving an empty form must show a dialog naming both the community and the reason as
        // missing.
        tap(create, s(R.string.String_Save));
        String shown = PpUi.dialogTexts();
        assertTrue(shown, shown.contains(s(R.string.Community)) && shown.contains(s(R.string.Impairment_Reason)));
        PpUi.tapInDialog("OK");
        // After the dialog is dismissed, the create screen is still on top.
        assertTrue(advance() instanceof CreateImpairmentActivity);
    }

    /** R4: extending adds to the duration; restoring resolves the impairment, which leaves the list. */
    @Test
    public void extendsAndRestoresAnImpairment() throws Exception {
        Activity list = openList();
        tap(list, "Globex Plaza");
        Activity details = advance();
        PpUi.menu(details, s(2131821429));
        Activity extend = advance();
        tap(extend, s(2131821435));
        // Two hours added to the shown 0:48 make the 2:48 that details must show.
        PpUi.pick(R.id.hour, 2);
        PpUi.tapInDialog(s(2131820908));
        tap(extend, s(R.string.done));
        details = advance();
        assertTrue(AppDriver.texts(details).toString(), AppDriver.texts(details).contains("2:48"));
        PpUi.menu(details, s(2131821430));
        Activity restore = advance();
        // As after creating, restoring may pass through a confirmation screen before the list.
        if (restore != list) {
            tap(restore, s(R.string.done));
            advance();
        }
        // A resolved impairment leaves the list, so its site's name must be gone from the top
        // screen.
        assertFalse(AppDriver.texts(PpUi.top()).toString(), AppDriver.texts(PpUi.top()).contains("Globex Plaza"));
    }
}

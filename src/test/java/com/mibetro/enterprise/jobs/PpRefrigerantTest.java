/*
 * Walks a work order's refrigerant wizard from its details screen. It checks the leak-rate
 * warning, the leak transaction that follows, the transaction list, deletion, and the refusal of a
 * zero amount. openWorkOrder() reaches the details and dismisses the check-in reminder.
 * amountScreen() builds on it through the type, circuit and cylinder steps, so both tests begin at
 * the amount screen.
 */
package com.mibetro.enterprise.jobs;

import static com.mibetro.enterprise.jobs.PpUi.advance;
import static com.mibetro.enterprise.jobs.PpUi.s;
import static com.mibetro.enterprise.jobs.PpUi.tap;
import static com.mibetro.enterprise.jobs.PpUi.tapView;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.wo.refrigerant.WoRefrigerantAmountActivity;
import com.mibetro.corrigonet.ui.wo.refrigerant.WoRefrigerantTransactionsActivity;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs P1-P3: refrigerant transactions of a work order, from its details screen (sam's company tracks refrigerant). */
@RunWith(RobolectricTestRunner.class)
public class PpRefrigerantTest {

    /** Sam's open work order WO-1003, from the home screen's Open folder. */
    static Activity openWorkOrder() throws Exception {
        Activity home = PpUi.logIn("sam", "Acme-Lead-2");
        // The Open folder is tapped by its caption, taken from the app's resources through the
        // category.
        tap(home, ((MibetroContext) AppDriver.app()).getString(SummaryCategory.Open.getCaption()));
        Activity details = advance();
        // answer() taps only when the reminder shows, so a run without it goes on just the same.
        PpUi.answer("WO checkin reminder", "OK");
        return details;
    }

    /** The amount screen of a new "Added" transaction: the wizard's type, circuit and cylinder steps done. */
    static Activity amountScreen() throws Exception {
        Activity details = openWorkOrder();
        tap(details, s(R.string.wo_details_field_refrigerants_new));
        advance();
        // The type is chosen in a dialog, and each later tap picks a row on the next screen.
        PpUi.tapInDialog("Added");
        tap(advance(), "RTU-1 circuit A");
        tap(advance(), "CY-1");
        return advance();
    }

    /**
     * P2 then P1, P3: adds refrigerant from a cylinder to a circuit, which takes the circuit over its leak rate threshold,
     * is asked to record the leak, sees the addition listed, opens it and deletes it.
     */
    @Test
    public void recordsATransaction() throws Exception {
        Activity amount = amountScreen();
        // Pounds and ounces are separate fields: 0 lb with 8 oz is the half pound the warning
        // below is built on.
        PpUi.type(amount, R.id.refrigerant_quantity_pounds, "0");
        PpUi.type(amount, R.id.refrigerant_quantity_ounces, "8");
        tapView(amount.findViewById(R.id.refrigerant_quantity_continue_btn));
        Activity review = advance();
        tap(review, s(R.string.button_save));
        advance();
        // half a pound on the 1 lb added this year (not the 2 lb before): 12.5% of the 12 lb charge, over the 10% threshold
        String warning = s(R.string.refrigerant_transaction_leak_leak_not_repaired_warning_message_with_leak_identified);
        // The message's {0} placeholder is filled with the rate: (1 + 0.5) / 12 = 0.125, shown as
        // 12.5%.
        assertTrue(PpUi.dialogTexts(), PpUi.dialogTexts().contains(warning.replace("{0}", "12.5%")));
        // Yes records the leak, which starts its own transaction with a dialog.
        PpUi.tapInDialog(s(DialogButton.YES_LABEL));
        advance();
        // the leak's own transaction starts: its first question, whether it was notified
        assertTrue(PpUi.dialogTexts(), PpUi.dialogTexts().contains(s(2131822137)));
        PpUi.tapInDialog(s(DialogButton.NO_LABEL));
        advance();
        Activity list = PpUi.back(); // the user leaves the leak for later, from its comments
        List<String> texts = AppDriver.texts(list);
        assertTrue(texts.toString(), texts.containsAll(List.of("RTU-1 circuit A", "Added")));
        tap(list, "RTU-1 circuit A");
        Activity transaction = advance();
        texts = AppDriver.texts(transaction);
        // The opened transaction shows, among its texts, the cylinder and the name of the user who
        // recorded it.
        assertTrue(texts.toString(), texts.containsAll(List.of("C-1", "CY-1", "Sam Lead")));

        PpUi.menu(transaction, s(R.string.deleteAction));
        // The delete menu item asks for confirmation, and the dialog's button carries the same
        // label.
        PpUi.tapInDialog(s(R.string.deleteAction));
        list = advance();
        assertTrue(list instanceof WoRefrigerantTransactionsActivity);
        assertFalse(AppDriver.texts(list).toString(), AppDriver.texts(list).contains("RTU-1 circuit A"));
    }

    /** P2: an amount of nothing is refused with a warning; the wizard stays on the amount. */
    @Test
    public void zeroAmountIsRefused() throws Exception {
        Activity amount = amountScreen();
        // Nothing is typed into the pounds or ounces fields, so Continue meets an empty amount.
        tapView(amount.findViewById(R.id.refrigerant_quantity_continue_btn));
        assertTrue(PpUi.dialogTexts(), PpUi.dialogTexts().contains(s(R.string.refrigerant_amount_should_be_more_0_msg)));
        PpUi.tapInDialog("OK");
        // After OK the screen on top is still the amount step, not the review that follows it.
        assertTrue(advance() instanceof WoRefrigerantAmountActivity);
    }
}

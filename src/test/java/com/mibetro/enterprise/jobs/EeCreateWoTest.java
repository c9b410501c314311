package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.common.localization.LS;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Area G: create a work order with the wizard from home. */
@RunWith(RobolectricTestRunner.class)
public class EeCreateWoTest {
    private final List<Activity> opened = new ArrayList<>();

    /** The screen the app opens next; a wizard step that closes hands over to the screen below it first. */
    private Activity next() throws Exception {
        while (Shadows.shadowOf(AppDriver.app()).peekNextStartedActivity() == null && opened.size() > 1
                && opened.get(opened.size() - 1).isFinishing()) {
            Activity done = opened.remove(opened.size() - 1);
            AppDriver.back(done, opened.get(opened.size() - 1));
        }
        Activity screen = AppDriver.followNext();
        AppDriver.settle();
        opened.add(screen);
        return screen;
    }

    /**
     * G1: type, work zone, asset, task and description; the review shows the asset's active warranty and the work zone's
     * first appointment type, and saves the new work order on the server.
     */
    @Test
    public void createWorkOrderWithWizard() throws Exception {
        Activity home = AppDriver.startLoggedIn();
        opened.add(home);
        EeUi.menu(home, LS.fromResId(R.string.MenuItem_CreateWOAddLaborOrExpense));
        EeUi.allowPermissions(home);
        // not clocked in: the user goes on without clocking in
        EeUi.tapDialog(LS.fromResId(R.string.no));
        EeUi.tap(next(), "Repair");
        EeUi.tap(next(), "Globex Plaza");
        EeUi.tap(next(), "Boiler B2"); // under the boiler's active warranty
        EeUi.tap(next(), "Inspect burner");
        Activity description = next();
        EeUi.typeIn(description, "Burner flame flickers");
        EeUi.tap(description, AppDriver.app().getString(R.string.cont));
        Activity review = next();
        List<List<String>> rows = AppDriver.rows(review.getWindow().getDecorView());
        assertTrue(rows.toString(), rows.contains(List.of(review.getString(2131822262), review.getString(2131820918)))); // Warranty: Yes
        assertTrue(rows.toString(), rows.contains(List.of(review.getString(2131822226), review.getString(2131821156)))); // appointment type: PTE
        EeUi.tap(review, AppDriver.app().getString(R.string.save));
        Activity details = next();

        WorkOrder created = EeUi.app().getWorkOrderManager().getAnyWoByStorageId((StorageId) details.getIntent().getSerializableExtra("woId"));
        assertTrue(AppDriver.texts(details).toString(), AppDriver.texts(details).contains(created.getNumber()));
        String server = EeUi.serverWo(created.getServerId());
        assertEquals(server, "1", EeUi.attr(server, "t"));
        assertEquals(server, "401", EeUi.attr(server, "xcm"));
        assertEquals(server, "1", EeUi.attr(server, "xa")); // PTE
        assertEquals(server, "1", EeUi.attr(server, "w")); // warranty possible
        assertTrue(server, server.matches("(?s).*<i [^>]*xa=\"602\"[^>]*>.*") && server.contains("xt=\"663\""));
        assertTrue(server, server.contains("Burner flame flickers"));
    }

    /** Runs the wizard from the home screen through type, work zone, asset, task and description to the review. */
    private static void reachReviewOfBurnerRepair() throws Exception {
        Activity home = HhUi.home();
        EeUi.menu(home, LS.fromResId(R.string.MenuItem_CreateWOAddLaborOrExpense));
        EeUi.allowPermissions(home);
        HhUi.dialogTap(home.getString(R.string.no));
        HhUi.tapRow("Repair");
        HhUi.tapRow("Globex Plaza");
        HhUi.tapRow("Boiler B2");
        HhUi.tapRow("Inspect burner");
        EeUi.typeIn(HhUi.top(), "Burner flame flickers");
        HhUi.tapText(home.getString(R.string.cont));
    }

    /** The review row's value for the label, or null without that row. */
    private static String reviewValue(int labelResId) {
        String label = AppDriver.app().getString(labelResId);
        for (List<String> row : HhUi.rows(HhUi.top())) if (row.get(0).equals(label)) return row.size() > 1 ? row.get(1) : "";
        return null;
    }

    /**
     * G1: on the review the on-site-by time is set; the acknowledge-by date then opens at its own value, so saving it
     * unchanged does not copy the on-site-by time into it.
     */
    @Test
    public void acknowledgeByDateIsNotTakenFromTheOnSiteByDate() throws Exception {
        reachReviewOfBurnerRepair();
        Activity edit = HhUi.tapRow(AppDriver.app().getString(2131822259)); // On site by
        DdSlaUi.pickTime(edit, edit.getString(R.string.time), 3, 17);
        DdSlaUi.save(edit);
        HhUi.advance();
        String onSiteBy = reviewValue(2131822259);
        edit = HhUi.tapRow(AppDriver.app().getString(2131822223)); // Acknowledge by
        DdSlaUi.save(edit);
        HhUi.advance();
        String acknowledgeBy = reviewValue(2131822223);
        assertTrue(onSiteBy + " / " + acknowledgeBy, onSiteBy != null && acknowledgeBy != null && !onSiteBy.equals(acknowledgeBy));
    }

    /** G1: on the review the acknowledge-by row opens its date screen titled Acknowledge by. */
    @Test
    public void acknowledgeByDateScreenHasItsOwnTitle() throws Exception {
        reachReviewOfBurnerRepair();
        Activity edit = HhUi.tapRow(AppDriver.app().getString(2131822223)); // Acknowledge by
        assertEquals(edit.getString(R.string.AcknowledgeBy), String.valueOf(edit.getTitle()));
    }

    /**
     * G1, a service request: its asset list is the customer location's tree; the elevator offers its model's task; the
     * work order is saved on the server with the asset and task picked.
     */
    @Test
    public void createServiceRequestWithWizard() throws Exception {
        Activity home = AppDriver.startLoggedIn();
        opened.add(home);
        EeUi.menu(home, LS.fromResId(R.string.MenuItem_CreateWOAddLaborOrExpense));
        EeUi.allowPermissions(home);
        EeUi.tapDialog(LS.fromResId(R.string.no));
        EeUi.tap(next(), "Service request");
        EeUi.tap(next(), "Initech Tower");
        Activity assets = next(); // the location's root asset and the assets under it
        assertTrue(AppDriver.texts(assets).toString(), AppDriver.texts(assets).containsAll(List.of("Initech Tower", "Elevator E1")));
        EeUi.tap(assets, "Elevator E1");
        EeUi.tap(next(), "Inspect elevator");
        Activity description = next();
        EeUi.typeIn(description, "Doors reopen at every floor");
        EeUi.tap(description, AppDriver.app().getString(R.string.cont));
        EeUi.tap(next(), AppDriver.app().getString(R.string.save));
        Activity details = next();

        WorkOrder created = EeUi.app().getWorkOrderManager().getAnyWoByStorageId((StorageId) details.getIntent().getSerializableExtra("woId"));
        assertTrue(AppDriver.texts(details).toString(), AppDriver.texts(details).contains(created.getNumber()));
        String server = EeUi.serverWo(created.getServerId());
        assertEquals(server, "4", EeUi.attr(server, "t"));
        assertEquals(server, "302", EeUi.attr(server, "lid"));
        assertEquals(server, "610", EeUi.attr(server, "xma")); // main asset: the location's root asset
        assertTrue(server, server.matches("(?s).*<i [^>]*xa=\"611\"[^>]*xt=\"664\".*"));
        assertTrue(server, server.contains("Doors reopen at every floor"));
    }
}

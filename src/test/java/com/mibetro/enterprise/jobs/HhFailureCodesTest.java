/*
 * Robolectric tests of choosing a failure category and problem code for WO-1001's equipment.
 * equipmentOfWo1001 changes the seed so the Repair subtype has its failure-code flag on, applies
 * any further text replacements, and opens the equipment list. The tests pick or clear the codes
 * on that list. serverEquipment then waits for the queue to drain and reads the equipment's
 * element back as another user sees it on the server.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.enterprise.AppDriver;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job I2: a failure category and code picked for a work order's equipment. The server (9.8 and later) sends the
 * codes of the equipment's asset; the WO's subtype (here Repair, with its failure-code flag on) shows their rows.
 */
@RunWith(RobolectricTestRunner.class)
public class HhFailureCodesTest {
    /**
     * These are raw string resource ids, named after the labels the tests use them for.
     */
    private static final int CATEGORY = 2131822242;
    private static final int PROBLEM = 2131822264;
    private static final int NO_CATEGORY = 2131821320;
    private static final int CONFIRM = 2131820793;

    /** WO-1001's equipment list, with the Repair subtype's failure-code flag on and the seed's texts replaced. */
    private static Activity equipmentOfWo1001(String... seedReplacements) throws Exception {
        // Replacements are given as pairs, each seed text followed by its replacement, as the
        // other tests also pass them. This pair adds the failure-code flag to the subtype whose
        // attributes end in dprs="1".
        List<String> r = new ArrayList<>(List.of("dprs=\"1\"/>", "dprs=\"1\" failureCodeOn=\"1\"/>"));
        r.addAll(List.of(seedReplacements));
        Activity details = HhUi.openWoX("9.8.100", "WO-1001", r.toArray(new String[0]));
        // Only the returned list is used. The details screen just has to be open for its
        // "Equipment" row to be tapped.
        return HhUi.tapRow("Equipment");
    }

    /** WO-1001's equipment as the server holds it, read by another user. */
    private static String serverEquipment() throws Exception {
        // Waiting for the queue first makes sure the server already holds the local changes being
        // checked.
        AppDriver.waitUntil("the queue to be sent", () -> HhUi.app().getMessageManager().isEmpty());
        String wo = PpOtherUser.logIn("sam", "Acme-Lead-2").send("<w id=\"1001\" rm=\"f\"/>");
        // The pattern takes only the opening tag of the e element with id 2401. [^>]* keeps the
        // match inside that one tag.
        Matcher e = Pattern.compile("<e [^>]*id=\"2401\"[^>]*>").matcher(wo);
        // On failure the whole server reply is shown.
        assertTrue(wo, e.find());
        return e.group();
    }

    /** I2: the technician picks Cooling, then its problem code; the list shows both and the server has them. */
    @Test
    public void categoryThenProblemCodeArePicked() throws Exception {
        Activity list = equipmentOfWo1001();
        Activity categories = HhUi.tapText(list.getString(CATEGORY));
        // The first row is always the no-category entry, followed by the categories the server
        // sent for the asset.
        assertEquals(List.of(List.of(list.getString(NO_CATEGORY)), List.of("Cooling")), HhUi.rows(categories));

        HhUi.tapRow("Cooling");
        Activity codes = HhUi.tapText(list.getString(PROBLEM));
        assertEquals(List.of(List.of(list.getString(NO_CATEGORY)), List.of("No cooling", "Unit blows warm air")), HhUi.rows(codes));
        // Choosing a code returns straight to the equipment list, which is the activity tapRow
        // returns.
        assertEquals(list, HhUi.tapRow("No cooling"));

        List<String> shown = AppDriver.texts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("Cooling", "No cooling")));
        String e = serverEquipment();
        assertTrue(e, e.contains("fcId=\"881\"") && e.contains("pcId=\"882\"") && e.contains("pcName=\"No cooling\""));
    }

    /** Changing the category of equipment that has codes asks first; confirmed, no category clears the codes too. */
    @Test
    public void clearingTheCategoryAsksAndClearsTheCodes() throws Exception {
        // The seed is changed so the equipment already carries category 881 and code 882, giving
        // the clearing test codes to lose.
        Activity list = equipmentOfWo1001("<e id=\"2401\" cid=\"1\"",
                "<e id=\"2401\" cid=\"1\" fcId=\"881\" fcName=\"Cooling\" pcId=\"882\" pcName=\"No cooling\"");
        assertTrue(AppDriver.texts(list).contains("No cooling"));

        HhUi.tapText(list.getString(CATEGORY));
        HhUi.tapRow(list.getString(NO_CATEGORY));
        // Confirming the question returns to the equipment list.
        assertEquals(list, HhUi.dialogTap(list.getString(CONFIRM)));

        List<String> shown = AppDriver.texts(list);
        assertFalse(shown.toString(), shown.contains("Cooling") || shown.contains("No cooling"));
        String e = serverEquipment();
        // Cleared codes reach the server as id 0 with no name attribute, as the check on fcName
        // shows.
        assertTrue(e, e.contains("fcId=\"0\"") && e.contains("pcId=\"0\"") && !e.contains("fcName"));
    }
}

/*
 * Drives the app through visit check-in and check-out of one visit work order, checking both what
 * the screens show and what the server then holds. Each test starts a fresh server through
 * visitWo, passing pairs of a seed text and the text put in its place. It then opens WO-1002's
 * details, grants location and places the device, and walks menus and dialogs in the order the app
 * raises them. After each step the server's work order is read back with EeUi.serverWo and
 * EeUi.attr, so every assertion sees the effect of the step just before it.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.content.pm.PackageManager;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.controls.EditText;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.ui.wo.actions.VisitCheckOutCommentActivity;
import com.mibetro.corrigonet.ui.wo.details.LegacyWoDetailsActivity;
import com.mibetro.corrigonet.ui.wo.documents.VisitDocumentsListActivity;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/** Job E4: visit check-in and check-out of a visit work order, with the check-out comment and the visit's documents. */
@RunWith(RobolectricTestRunner.class)
public class EeVisitTest {
    /**
     * Only the opening of the work order element, with no closing bracket, so that VISIT_1002 can
     * replace it with extra attributes and leave the rest of the element as seeded.
     */
    private static final String WO_1002 = "<w id=\"1002\" cid=\"1\" n=\"WO-1002\"";
    /** WO-1002 as a visit work order of the server: one visit of four done. */
    private static final String VISIT_1002 = WO_1002 + " isVisit=\"1\" maxVisits=\"4\" visitsCount=\"1\"";
    /**
     * Raw resource ids of the visit messages, resolved through LS.fromResId; they must match the
     * app's generated resources or the dialog text checks fail.
     */
    private static final int CHECKED_IN = 2131822367; // the visit number after check-in
    private static final int NEWER_VISIT_WO = 2131822363; // check in although a newer visit work order exists?
    private static final int LAST_VISIT_OPEN = 2131822365; // check in while the last visit is not checked out?
    private static final int PERIOD_FINISHED = 2131822364;
    private static final int LAST_VISIT_NOT_CHECKED_IN = 2131822366;
    private static final int VISIT_CREATED = 2131822368; // the visit a check-out recorded

    /**
     * Renders localized text against the application context, so it compares equal to what the
     * screens and dialogs show.
     */
    private static String s(LS text) {
        return text.toString(AppDriver.app());
    }

    private static String name(Action action) {
        return s(action.getDisplayableName());
    }

    /** The technician on the details of WO-1002, which the server (started from the seed with the texts replaced) holds as a visit work order. */
    private static Activity visitWo(String... seedReplacements) throws Exception {
        // The server is restarted first, so the details opened next reflect the replaced seed
        // texts.
        HhUi.nextServer(null, seedReplacements);
        Activity details = HhUi.openWo(SummaryCategory.AllPending, "WO-1002");
        // The tests drive the menu of the legacy details screen, so any other details screen fails
        // here before a menu call does.
        assertTrue(details.toString(), details instanceof LegacyWoDetailsActivity);
        // the user allowed the app to use the location; the device has a GPS fix at the site
        Shadows.shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Location permission and position are both set before any visit action is tapped, so
        // check-in and check-out run with a location available.
        EeUi.deviceAt(39.7817, -89.6501);
        return details;
    }

    private static String dialogText() {
        // Joins every text of the showing dialogs with spaces, so one contains check finds a
        // message whichever view holds it.
        return String.join(" ", AppDriver.dialogTexts());
    }

    /** The check-out comment screen: the user writes the comment and saves it; returns the screen on top then. */
    private static Activity comment(String text) throws Exception {
        // The comment screen must already be on top; the caller has advanced past the check-out
        // tap.
        Activity screen = AppDriver.top();
        assertTrue(screen.toString(), screen instanceof VisitCheckOutCommentActivity);
        ((EditText) screen.findViewById(R.id.visit_check_out_comment_comment_field)).setText(text);
        AppDriver.pause();
        AppDriver.userTap(screen.findViewById(R.id.visit_check_out_comment_save_btn));
        // Returns whatever comes up after the save: the documents list directly, or a dialog above
        // it when the check-out also records a visit.
        return HhUi.advance();
    }

    /** E4: a visit work order offers visit check-in/out; a check-in starts visit 2, a check-out ends it with the comment and opens its documents. */
    @Test
    public void checkInThenCheckOutWithComment() throws Exception {
        // The single pair swaps the plain element head for the visit one, giving one visit of four
        // done.
        Activity details = visitWo(WO_1002, VISIT_1002);
        List<String> offered = EeUi.menuTitles(details);
        // A visit work order offers the visit check-in and check-out actions instead of the
        // ordinary check-in and start.
        assertTrue(offered.toString(), offered.contains(name(Action.VISIT_CHECK_IN)) && offered.contains(name(Action.VISIT_CHECK_OUT)));
        assertFalse(offered.toString(), offered.contains(name(Action.CHECK_IN)) || offered.contains(name(Action.START)));
        // Built from the same resource format as the screen, so number formatting and wording
        // match exactly.
        String oneOfFour = s(LS.fromResId(R.string.visit_done_total, LS.formatInteger(1), LS.formatInteger(4)));
        assertTrue(AppDriver.texts(details).toString(), AppDriver.texts(details).contains(oneOfFour));

        EeUi.menu(details, Action.VISIT_CHECK_IN.getDisplayableName());
        HhUi.advance();
        // The check-in names visit 2, that is the seeded count of 1 plus one.
        assertTrue(dialogText(), dialogText().contains(s(LS.fromResId(CHECKED_IN, LS.formatInteger(2)))));
        details = HhUi.dialogTap(s(LS.fromResId(DialogButton.OK_LABEL)));
        String twoOfFour = s(LS.fromResId(R.string.visit_done_total, LS.formatInteger(2), LS.formatInteger(4)));
        assertTrue(AppDriver.texts(details).toString(), AppDriver.texts(details).contains(twoOfFour));
        String server = EeUi.serverWo(1002);
        // After check-in "s" is 8, visitsCount is 2 and opcic is 1; after check-out below "s" is 2
        // and opcic is 0 while visitsCount stays 2, so the count moves on check-in only.
        assertEquals(server, "8", EeUi.attr(server, "s"));
        assertEquals(server, "2", EeUi.attr(server, "visitsCount"));
        assertEquals("jo is checked in: " + server, "1", EeUi.attr(server, "opcic"));

        // checking in again while the visit is open asks first; No leaves it as it is
        EeUi.menu(details, Action.VISIT_CHECK_IN.getDisplayableName());
        HhUi.advance();
        // A visit is open (opcic 1), so a second check-in warns first.
        assertTrue(dialogText(), dialogText().contains(s(LS.fromResId(LAST_VISIT_OPEN))));
        HhUi.dialogTap(s(LS.fromResId(DialogButton.NO_LABEL)));
        // No keeps the count at 2; going on would have raised it to 3.
        assertEquals("2", EeUi.attr(EeUi.serverWo(1002), "visitsCount"));

        EeUi.menu(details, Action.VISIT_CHECK_OUT.getDisplayableName());
        HhUi.advance();
        // Saving the comment ends the check-out and lands on the visit's documents list.
        Activity documents = comment("Filters replaced, next visit in May");
        assertTrue(documents.toString(), documents instanceof VisitDocumentsListActivity);

        server = EeUi.serverWo(1002);
        assertEquals(server, "2", EeUi.attr(server, "s"));
        assertEquals(server, "2", EeUi.attr(server, "visitsCount"));
        assertEquals(server, "0", EeUi.attr(server, "opcic"));
        // The work order's log holds a check-in entry and a check-out entry carrying the comment
        // after "vcho: ".
        String log = EeUi.server("<all xw=\"1002\"/>");
        assertTrue(log, log.contains("at=\"vchi\"") && log.contains("at=\"vcho: Filters replaced, next visit in May\""));
    }

    /**
     * E4: checking out of a visit work order whose period has ended, without a check-in: the user confirms both
     * warnings, the server records visit 2 with the comment, and a picture is attached to that visit.
     */
    @Test
    public void checkOutWithoutCheckInRecordsVisit() throws Exception {
        // Storage is reported mounted before the app starts, so the file attached at the end can
        // be handled.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage
        // The two extra pairs move the due dates from three days ahead to one day past, which ends
        // the visit period.
        Activity details = visitWo(WO_1002, VISIT_1002, "dd=\"@L+3d\" ddu=\"@U+3d\"", "dd=\"@L-1d\" ddu=\"@U-1d\"");

        EeUi.menu(details, Action.VISIT_CHECK_OUT.getDisplayableName());
        HhUi.advance();
        // Two warnings come in this order: the period has ended, then the last visit was never
        // checked in; each must be confirmed to go on.
        assertTrue(dialogText(), dialogText().contains(s(LS.fromResId(PERIOD_FINISHED))));
        HhUi.dialogTap(s(LS.fromResId(DialogButton.YES_LABEL)));
        assertTrue(dialogText(), dialogText().contains(s(LS.fromResId(LAST_VISIT_NOT_CHECKED_IN))));
        HhUi.dialogTap(s(LS.fromResId(DialogButton.PROCEED_LABEL)));
        comment("Visited without the app");
        // With no check-in to close, the check-out itself records visit 2 and reports it before
        // the documents list opens.
        assertTrue(dialogText(), dialogText().contains(s(LS.fromResId(VISIT_CREATED, LS.formatInteger(2)))));
        Activity documents = HhUi.dialogTap(s(LS.fromResId(DialogButton.OK_LABEL)));
        assertTrue(documents.toString(), documents instanceof VisitDocumentsListActivity);
        String server = EeUi.serverWo(1002);
        // The count went from 1 to 2 by the check-out alone.
        assertEquals(server, "2", EeUi.attr(server, "visitsCount"));

        Shadows.shadowOf(documents.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // Raw resource id of the documents menu entry, followed by the row that browses files.
        HhUi.tapMenu(documents.getString(2131822013));
        HhUi.tapRow(documents.getString(R.string.label_browse_old_docs));
        // The file is written to the app's cache directory and handed to the picker as a file Uri,
        // then saved from the preview.
        File file = new File(documents.getCacheDir(), "meter.txt");
        Files.write(file.toPath(), "Meter 1042".getBytes(StandardCharsets.UTF_8));
        Activity preview = HhUi.pickFile(Uri.fromFile(file));
        HhUi.tapText(preview.getString(R.string.Save));
        AppDriver.sent();
        // the server lists the file under visit 2 of WO-1002
        String listed = EeUi.server("<dl id=\"100202\" xat=\"49\"/>");
        assertTrue(listed, listed.contains("fn=\"") && listed.contains("b=\"Jo Tech\""));
    }

    /**
     * E4: a newer visit work order of the series exists (WO-1009 follows WO-1002, whose period has ended): check-in asks
     * first; No leaves the visit as it is, Yes checks in at once without the period question.
     */
    @Test
    public void checkInAsksWhenNewerVisitWoExists() throws Exception {
        // WO-1009 joins the same series as WO-1002 with no visits done, so it is a newer visit
        // work order of that series.
        String series = " isVisit=\"1\" maxVisits=\"4\" visitsCount=\"0\" _series=\"boiler-pm\"";
        String wo1009 = "<w id=\"1009\" cid=\"1\" n=\"WO-1009\"";
        // Four pairs: WO-1002's head with the series added, WO-1009's head made a visit work
        // order, and the due dates moved into the past.
        Activity details = visitWo(WO_1002, VISIT_1002 + " _series=\"boiler-pm\"", wo1009, wo1009 + series,
                "dd=\"@L+3d\" ddu=\"@U+3d\"", "dd=\"@L-1d\" ddu=\"@U-1d\"");

        EeUi.menu(details, Action.VISIT_CHECK_IN.getDisplayableName());
        HhUi.advance();
        assertTrue(dialogText(), dialogText().contains(s(LS.fromResId(NEWER_VISIT_WO))));
        HhUi.dialogTap(s(LS.fromResId(DialogButton.NO_LABEL)));
        // No leaves the seeded count of 1 unchanged.
        assertEquals("1", EeUi.attr(EeUi.serverWo(1002), "visitsCount"));

        EeUi.menu(details, Action.VISIT_CHECK_IN.getDisplayableName());
        HhUi.advance();
        assertTrue(dialogText(), dialogText().contains(s(LS.fromResId(NEWER_VISIT_WO))));
        // Yes goes straight to the checked-in message for visit 2, without the period warning,
        // even though the period has ended.
        HhUi.dialogTap(s(LS.fromResId(DialogButton.YES_LABEL)));
        assertTrue(dialogText(), dialogText().contains(s(LS.fromResId(CHECKED_IN, LS.formatInteger(2)))));
        HhUi.dialogTap(s(LS.fromResId(DialogButton.OK_LABEL)));
        String server = EeUi.serverWo(1002);
        assertEquals(server, "2", EeUi.attr(server, "visitsCount"));
        // opcic 1 shows the visit is now open, as after a plain check-in.
        assertEquals(server, "1", EeUi.attr(server, "opcic"));
    }
}

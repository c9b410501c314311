/*
 * Each test opens WO-1001's details, opens a date row's editor, and works the calendar and clock
 * through DdSlaUi the way a user would before saving. The check has two sides: the value drawn on
 * the details after returning to them, and the attribute the server reports once AppDriver.sent
 * has run. Expected values are built with DdSlaUi.at from the work order's own date plus the
 * chosen hour and minute, with seconds zeroed, and formatted with DdSlaUi.server so they compare
 * as strings with the server's to-the-second copy.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.common.ui.activities.edit.EditDateTimeActivity;
import com.mibetro.corrigonet.ui.wo.WOAppointmentActivity;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs D6 (due, on-site-by and acknowledge-by dates) and D7 (appointment type and scheduled start) of a work order, set
 * with the app's calendar and clock dialogs, sent to the server; and the refusal of an appointment in the past.
 */
@RunWith(RobolectricTestRunner.class)
public class DdSlaDatesTest {
    @Test
    public void dueDateIsMovedWithTheCalendarAndTheClock() throws Exception {
        Activity details = DdSlaUi.openMibetroX("WO-1001");
        // Captured before editing, so the new day is two days after whatever due date the work
        // order was loaded with.
        long due = DdUi.wo(1001).getDueDate();
        Activity edit = DdUi.openRow(details, R.string.Wo_CellTitle_DueDate);
        assertTrue(edit.toString(), edit instanceof EditDateTimeActivity);

        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(due);
        // Adding to DAY_OF_MONTH rolls into the next month when needed; for example, the 30th of a
        // 30-day month plus 2 gives the 2nd of the next month.
        day.add(Calendar.DAY_OF_MONTH, 2);
        DdSlaUi.pickDay(edit, edit.getString(R.string.date), day);
        DdSlaUi.pickTime(edit, edit.getString(R.string.time), 15, 40);
        DdSlaUi.save(edit);

        DdUi.closed(edit);
        AppDriver.back(edit, details);
        // at keeps the picked day, sets 15:40 and zeroes the seconds and milliseconds, matching
        // what a day-and-clock pick can produce.
        Calendar moved = DdSlaUi.at(day.getTimeInMillis(), 15, 40);
        assertEquals(moved.getTimeInMillis(), DdUi.wo(1001).getDueDate());
        // a day after tomorrow shows as its date alone
        assertEquals(new SimpleDateFormat("M/d/yy", Locale.US).format(moved.getTime()),
                DdUi.value(details, details.getString(R.string.Wo_CellTitle_DueDate)));
        // The queue must reach the server before its copy is read; dd is the attribute compared
        // with the moved due date.
        AppDriver.sent();
        assertEquals(DdSlaUi.server(moved), DdSlaUi.attr(DdSlaUi.serverWo(1001), "dd"));
    }

    /** Seed replacement: WO-1001 (new) gets an acknowledge-by date an hour from now, so both screens show its row. */
    private static final String[] ACKNOWLEDGE_BY_IN_AN_HOUR = {"osbd=\"@L+4h\" osbdu=\"@U+4h\"",
            "osbd=\"@L+4h\" osbdu=\"@U+4h\" ackbd=\"@L+1h\" ackbdu=\"@U+1h\""};

    @Test
    public void onSiteByAndAcknowledgeByTimesAreChangedOnTheLegacyScreen() throws Exception {
        // Passed before the details open, so the work order the app loads already carries the
        // acknowledge-by attributes the replacement pair adds.
        HhUi.nextServer(null, ACKNOWLEDGE_BY_IN_AN_HOUR);
        Activity details = DdUi.openFromHome(SummaryCategory.AllPending, "WO-1001");
        // The expected values are built from the dates loaded before editing: the same days, with
        // the new hour and minute.
        Calendar onSiteBy = DdSlaUi.at(DdUi.wo(1001).getOnSiteByDate(), 16, 25);
        Calendar acknowledgeBy = DdSlaUi.at(DdUi.wo(1001).getAcknowledgeByDate(), 13, 5);

        editTime(details, R.string.wo_details_field_on_site_by_new, 16, 25);
        editTime(details, R.string.wo_details_field_acknowledge_by_new, 13, 5);

        String shown = DdUi.value(details, details.getString(R.string.wo_details_field_on_site_by_new));
        // Only the time part is matched: 16:25 is drawn as 4:25 PM, and the row may show a date
        // alongside it.
        assertTrue(shown, shown.contains("4:25 PM"));
        shown = DdUi.value(details, details.getString(R.string.wo_details_field_acknowledge_by_new));
        assertTrue(shown, shown.contains("1:05 PM"));
        AppDriver.sent();
        String wo = DdSlaUi.serverWo(1001);
        // osbd and ackbd are compared separately, so a save that copied one time into the other
        // fails on one of them.
        assertEquals(DdSlaUi.server(onSiteBy), DdSlaUi.attr(wo, "osbd"));
        assertEquals(DdSlaUi.server(acknowledgeBy), DdSlaUi.attr(wo, "ackbd"));
    }

    /**
     * The MibetroX details have their own acknowledge-by row (shown only for a new work order with the date), its
     * own click and its own drawn value; the editor and what it saves are the ones the legacy screen uses.
     */
    @Test
    public void acknowledgeByTimeIsChangedOnTheMibetroXScreen() throws Exception {
        Activity details = HhUi.openWoX("9.8.100", "WO-1001", ACKNOWLEDGE_BY_IN_AN_HOUR);
        Calendar acknowledgeBy = DdSlaUi.at(DdUi.wo(1001).getAcknowledgeByDate(), 13, 5);
        Activity edit = DdUi.openRow(details, R.string.Wo_CellTitle_AcknowledgeByDate);
        assertTrue(edit.toString(), edit instanceof EditDateTimeActivity);
        // Only the clock is worked, so the date part stays the acknowledge-by day the work order
        // was loaded with.
        DdSlaUi.pickTime(edit, edit.getString(R.string.time), 13, 5);
        DdSlaUi.save(edit);
        DdUi.closed(edit);
        AppDriver.back(edit, details);

        String shown = DdUi.value(details, details.getString(R.string.Wo_CellTitle_AcknowledgeByDate));
        assertTrue(shown, shown.contains("1:05 PM"));
        AppDriver.sent();
        assertEquals(DdSlaUi.server(acknowledgeBy), DdSlaUi.attr(DdSlaUi.serverWo(1001), "ackbd"));
    }

    /** Opens the date row of the legacy details, sets its time, saves and comes back to the details. */
    private static void editTime(Activity details, int row, int hourOfDay, int minute) throws Exception {
        Activity edit = DdUi.openRow(details, row);
        assertTrue(edit.toString(), edit instanceof EditDateTimeActivity);
        DdSlaUi.pickTime(edit, edit.getString(R.string.time), hourOfDay, minute);
        DdSlaUi.save(edit);
        DdUi.closed(edit);
        // Going back hands control to the details, so the next editTime call starts from them; the
        // legacy test's two calls rely on this.
        AppDriver.back(edit, details);
    }

    @Test
    public void appointmentTypeAndScheduledStartAreChanged() throws Exception {
        Activity details = DdSlaUi.openMibetroX("WO-1001");
        Activity edit = DdUi.openRow(details, R.string.Wo_CellTitle_StartDate);
        assertTrue(edit.toString(), edit instanceof WOAppointmentActivity);

        // Display names are resolved with the editor as context, so they match the texts on
        // screen.
        String appointment = WorkOrder.PteType.Appointment.getDisplayableName().toString(edit);
        // Tapping the current type's text opens a list dialog, which choose then answers; choose
        // fails if no dialog is shown.
        DdUi.tapText(edit.getWindow().getDecorView(), WorkOrder.PteType.PTE.getDisplayableName().toString(edit));
        DdUi.choose(appointment);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The field labels come from resource ids given as literals, and getString turns them into
        // the texts tapText looks for.
        DdSlaUi.pickDay(edit, edit.getString(2131820776), tomorrow);
        DdSlaUi.pickTime(edit, edit.getString(2131821415), 17, 50);
        DdUi.tap(edit.findViewById(R.id.wo_appointment_save_btn));

        DdUi.closed(edit);
        AppDriver.back(edit, details);
        Calendar moved = DdSlaUi.at(tomorrow.getTimeInMillis(), 17, 50);
        assertEquals(appointment, DdUi.value(details, details.getString(R.string.Wo_CellTitle_Appointment)));
        String shown = DdUi.value(details, details.getString(R.string.Wo_CellTitle_StartDate));
        assertTrue(shown, shown.contains("5:50 PM"));
        AppDriver.sent();
        String wo = DdSlaUi.serverWo(1001);
        // sd must equal tomorrow at 17:50 in the server's format, and xa must equal the id of the
        // appointment type chosen above.
        assertEquals(DdSlaUi.server(moved), DdSlaUi.attr(wo, "sd"));
        assertEquals(String.valueOf(WorkOrder.PteType.Appointment.getId()), DdSlaUi.attr(wo, "xa"));
    }

    @Test
    public void appointmentInThePastIsRefused() throws Exception {
        Activity details = DdUi.openFromHome(SummaryCategory.AllPending, "WO-1001");
        // The server's scheduled start is read before the edit, so the last assertion can show
        // that nothing reached the server.
        String scheduled = DdSlaUi.attr(DdSlaUi.serverWo(1001), "sd");
        Activity edit = DdUi.openRow(details, R.string.wo_details_field_scheduled_on_new);
        assertTrue(edit.toString(), edit instanceof WOAppointmentActivity);

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Only the day is picked, so the clock keeps its value and the whole date falls on
        // yesterday.
        DdSlaUi.pickDay(edit, edit.getString(2131820776), yesterday);
        DdUi.tap(edit.findViewById(R.id.wo_appointment_save_btn));

        String warning = edit.getString(R.string.appointment_in_past);
        // The warning is searched for inside every dialog text, since a dialog text may hold it
        // among other words.
        assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().stream().anyMatch(t -> t.contains(warning)));
        assertFalse(edit.isFinishing());
        // The app's message manager must still be empty after the refused save.
        assertTrue(DdUi.app().getMessageManager().isEmpty());
        assertEquals(scheduled, DdSlaUi.attr(DdSlaUi.serverWo(1001), "sd"));
    }
}

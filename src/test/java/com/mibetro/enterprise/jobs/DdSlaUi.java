/*
 * Helpers that work the app's date and time editors as a touch user does, then read what the
 * server keeps. pickDay and pickTime each open a dialog from an editor's labelled field and end by
 * tapping its positive button, after which a test calls save. server and at turn a Calendar into
 * the server's text form. serverWo fetches a work order as the server returns it to another user,
 * and attr pulls one attribute from that reply, so a test compares two strings directly.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TimePicker;
import androidx.test.platform.app.InstrumentationRegistry;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.AppDriver;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.util.ReflectionHelpers;

/** What the SLA-date and appointment job tests share: the date and time pickers as a user works them, and the server's copy. */
final class DdSlaUi {
    private DdSlaUi() {
    }

    /** Logs in with MibetroX on, taps All pending on the dashboard, then the work order: its details screen. */
    static Activity openMibetroX(String number) throws Exception {
        // The mode is set before login, so home is a dashboard whose category is tapped by its
        // caption text.
        Activity home = DdUi.startMibetroX();
        DdUi.tapText(home.getWindow().getDecorView(), SummaryCategory.AllPending.getCaption().toString(home));
        DdUi.tapRow(home, number);
        return AppDriver.next();
    }

    /** Taps the editor's date field, pages the calendar by its arrows to the day's month, taps the day and OK. */
    static void pickDay(Activity editor, String dateLabel, Calendar day) {
        DdUi.tapText(editor.getWindow().getDecorView(), dateLabel);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) DdUi.dialog();
        MaterialCalendarView calendar = DdUi.find(dialog.getWindow().getDecorView(), MaterialCalendarView.class);
        CalendarDay target = CalendarDay.from(day);
        // At most 24 pages are turned, and each page turn is followed by settle so getCurrentDate
        // reflects the page before the next difference is taken.
        for (int i = 0; i < 24; i++) {
            CalendarDay shown = calendar.getCurrentDate();
            // Month distance across years: with the target in January of the year after a shown
            // November, 12 + (January − November) = 2, so goToNext runs twice.
            int months = (target.getYear() - shown.getYear()) * 12 + target.getMonth() - shown.getMonth();
            if (months == 0) break;
            if (months < 0) calendar.goToPrevious();
            else calendar.goToNext();
            AppDriver.settle();
        }
        View dayView = dayView(calendar, target);
        // The failure lists the calendar's texts, so a wrong month or a missing day shows what was
        // on the page.
        if (dayView == null) fail("no day " + target + " in the calendar: " + AppDriver.texts(calendar));
        AppDriver.userTap(dayView);
        AppDriver.userTap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The calendar's shown day (a number a user taps) that stands for the date. */
    private static View dayView(View view, CalendarDay date) {
        // Subtrees that are not visible are skipped entirely, so only a day a user could see is
        // returned.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Day cells are matched by the date their getDate method returns, called through
        // reflection; a cell with another date is passed over and the search goes on to its
        // siblings.
        if (view instanceof CheckedTextView && date.equals(ReflectionHelpers.callInstanceMethod(view, "getDate"))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dayView(((ViewGroup) view).getChildAt(i), date);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Taps the editor's time field, sets the clock's hour and minute (where a user's taps on the dial end) and taps
     * OK. A device whose screen is touched is in touch mode: its dialogs give no view the focus. Robolectric's host
     * is not, unless told: the dialog then focuses the clock's hour label, and the app's OK handler, which clears
     * the focus to take in typed digits, sets the hour back to the label's value from when the dialog opened.
     */
    static void pickTime(Activity editor, String timeLabel, int hourOfDay, int minute) {
        // Must run before the field is tapped, since the focus is given as the dialog opens.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        DdUi.tapText(editor.getWindow().getDecorView(), timeLabel);
        TimePickerDialog dialog = (TimePickerDialog) DdUi.dialog();
        TimePicker picker = dialog.getTimePicker();
        picker.setHour(hourOfDay);
        picker.setMinute(minute);
        AppDriver.userTap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Taps the editor's one button (Save). */
    static void save(Activity editor) {
        // Only the activity's content view is searched, and the Button that DdUi.find returns
        // there is taken as Save.
        Button save = DdUi.find(editor.findViewById(android.R.id.content), Button.class);
        if (save == null) fail("no button on " + editor + ": " + AppDriver.texts(editor));
        DdUi.tap(save);
    }

    /** A date-time the way the server keeps it: local time, to the second. */
    static String server(Calendar at) {
        // Locale.US keeps the digits ASCII. With the default time zone, a quarter to four in the
        // afternoon gives a time part of 154500 after the date's yyyyMMdd and a space.
        return new SimpleDateFormat("yyyyMMdd HHmmss", Locale.US).format(at.getTime());
    }

    /** The work order as another user (Sam, the lead) gets it from the server now. */
    static String serverWo(int id) throws Exception {
        // Logs in as the lead account on every call and sends one request element naming the id;
        // the reply comes back as raw text.
        return PpOtherUser.logIn("sam", "Acme-Lead-2").send("<w id=\"" + id + "\"/>");
    }

    /** The value of the first attribute with the name in the server's reply (the work order's own come first). */
    static String attr(String xml, String name) {
        // The leading \s stops a name from matching the tail of a longer one, so "sd" does not
        // match osd=. Only the first match is returned, and null when there is none. The name goes
        // into the pattern unquoted.
        Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** The day of the time, at the hour and minute. */
    static Calendar at(long day, int hourOfDay, int minute) {
        // Uses the default time zone, the same one server formats in, so the two agree.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}

package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.Button;
import com.mibetro.corrigonet.ui.timecard.TimeCardDayActivity;
import com.mibetro.corrigonet.ui.timecard.TimeCardItemActivity;
import com.mibetro.corrigonet.ui.timecard.TimeCardWeekActivity;
import com.mibetro.corrigonet.ui.timecard.TimeCardsListActivity;
import com.mibetro.enterprise.R;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.timecard.TimeCardManager;
import com.mibetro.corrigonet.ui.mywork.navigation.BottomTabId;
import com.mibetro.enterprise.AppDriver;
import mibetro.enterprise.database.orm.table.OrmPendingTimeCardItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Area L: time card jobs, from the legacy home (MyWorkActivity). */
@RunWith(RobolectricTestRunner.class)
public class TimeCardTest {
    private static final int CLOCK_IN_OUT = 2131821717;

    private static MibetroContext app() {
        return (MibetroContext) AppDriver.app();
    }

    /** L1: clock in with a labor code from the home's clock menu, then clock out; the server confirms both. */
    @Test
    public void clockInThenOutFromHome() throws Exception {
        Activity home = AppDriver.startLoggedIn();
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TimeCardManager cards = app().getTimeCardManager();

        LlUi.tapMenu(home, home.getString(CLOCK_IN_OUT));
        LlUi.gpsFix();
        LlUi.pick("Regular");
        AppDriver.waitUntil("the server to confirm the clock-in", () -> cards.getPendingItem() != null && cards.getPendingItem().getServerId() > 0);
        assertEquals(21, cards.getPendingItem().getLaborCodeId());

        LlUi.tapMenu(home, home.getString(CLOCK_IN_OUT));
        LlUi.gpsFix();
        LlUi.pick(home.getString(2131821720));
        assertNull(cards.getPendingItem());
        AppDriver.waitUntil("the server to confirm the clock-out",
                () -> app().getDBHelper().getDaoWrapper(OrmPendingTimeCardItem.class).countOf() == 0);
    }

    private static TimeCardDayActivity openDay(Activity home) throws Exception {
        LlUi.drawer(home, R.id.main_menu_time_card);
        TimeCardDayActivity day = (TimeCardDayActivity) AppDriver.followNext();
        AppDriver.settle();
        return day;
    }

    /**
     * L2: the day time card, opened from the drawer, steps back to the day of the entries the server holds; its work
     * order time lists the work order the labor was recorded on, with its description.
     */
    @Test
    public void dayTimeCardShowsTheServersEntries() throws Exception {
        Activity home = AppDriver.startLoggedIn();
        TimeCardDayActivity day = openDay(home);
        // the seeded entries (and WO-1001's labor) start 26 h before the server started
        long daysBack = ChronoUnit.DAYS.between(LocalDateTime.now().minus(Duration.ofHours(26)).toLocalDate(), LocalDate.now());
        for (long i = 0; i < daysBack; i++) LlUi.tap(day.findViewById(R.id.time_card_previous_day));
        AppDriver.settle();
        assertTrue(AppDriver.texts(day).toString(), AppDriver.texts(day).contains("Shop work"));

        LlUi.tapText(day, day.getString(R.string.WO_Time));
        Activity wos = AppDriver.next();
        List<String> texts = AppDriver.texts(wos);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Rooftop unit not cooling")));
        assertFalse(texts.toString(), texts.contains("null"));
    }

    /** Adds an hour from now to the day's card with the comment, as far as tapping save; returns the entry screen. */
    private static TimeCardItemActivity addHour(TimeCardDayActivity day, String comment) throws Exception {
        LlUi.tapMenu(day, day.getString(R.string.Add_Time_));
        // with no allowance codes "add time" is the only choice, so the app opens the entry at once
        TimeCardItemActivity item = (TimeCardItemActivity) AppDriver.next();
        LlUi.tap(item.findViewById(R.id.time_card_item_duration));
        LlUi.duration(1);
        LlUi.type(item.findViewById(R.id.time_card_item_comment), comment);
        LlUi.tap(item.findViewById(R.id.time_card_item_save_btn));
        AppDriver.settle();
        return item;
    }

    /** L3 rule: the server refuses an entry that overlaps one already on the card; the entry screen says why and stays. */
    @Test
    public void overlappingEntryIsRefused() throws Exception {
        TimeCardDayActivity day = openDay(AppDriver.startLoggedIn());
        AppDriver.back(addHour(day, "Tool inventory"), day);

        TimeCardItemActivity second = addHour(day, "Parts run");
        assertFalse(second.isFinishing());
        assertTrue(LlUi.dialogTexts().toString(), LlUi.dialogTexts().contains("The time entry overlaps another entry."));
    }

    /** L3: add a one-hour entry with a comment on today's card, see it listed from the server, then delete it. */
    @Test
    public void addThenDeleteTimeEntry() throws Exception {
        Activity home = AppDriver.startLoggedIn();
        TimeCardDayActivity day = openDay(home);

        AppDriver.back(addHour(day, "Tool inventory"), day);
        assertTrue(AppDriver.texts(day).toString(), AppDriver.texts(day).contains("Tool inventory"));

        LlUi.tapText(day, "Tool inventory");
        LlUi.pick(day.getString(R.string.Delete));
        LlUi.dialogButton(day.getString(R.string.Delete));
        AppDriver.settle();
        assertFalse(AppDriver.texts(day).contains("Tool inventory"));
    }

    /** L4: the week of the day's card, submitted: the app warns that its time differs from the work orders', then submits. */
    @Test
    public void submitWeek() throws Exception {
        TimeCardDayActivity day = openDay(AppDriver.startLoggedIn());
        LlUi.tap(day.findViewById(R.id.time_card_week));
        TimeCardWeekActivity week = (TimeCardWeekActivity) AppDriver.next();
        assertTrue(AppDriver.texts(week).toString(), AppDriver.texts(week).contains("Pending"));

        LlUi.tapMenu(week, week.getString(R.string.mibetroButton_submit));
        assertTrue(LlUi.dialogTexts().toString(), LlUi.dialogTexts().contains(week.getString(R.string.mibetroMsg_workOrderTimeMismatch)));
        LlUi.dialogButton(week.getString(R.string.mibetroButton_ok));
        LlUi.dialogButton(week.getString(R.string.mibetroButton_submit));
        AppDriver.settle();
        assertTrue(AppDriver.texts(week).toString(), AppDriver.texts(week).contains("Submitted"));
        assertTrue(AppDriver.texts(week).contains("Jo Tech"));
    }

    /** L5: all time cards lists the user's weeks from the server; a row opens its week. */
    @Test
    public void browsePastTimeCards() throws Exception {
        TimeCardDayActivity day = openDay(AppDriver.startLoggedIn());
        LlUi.tap(day.findViewById(R.id.time_card_week));
        TimeCardWeekActivity week = (TimeCardWeekActivity) AppDriver.next();
        LlUi.tap(week.findViewById(R.id.time_card_week));
        TimeCardsListActivity weeks = (TimeCardsListActivity) AppDriver.next();
        assertTrue(AppDriver.texts(weeks).toString(), AppDriver.texts(weeks).contains("Pending"));
        LlUi.tapRow(weeks, "Pending");
        assertTrue(AppDriver.next() instanceof TimeCardWeekActivity);
    }

    /** L4 on the MibetroX home: the time card tab's button that opens the week is captioned as the week. */
    @Test
    public void timeCardTabWeekButtonSaysWeek() throws Exception {
        Activity home = BbUi.startMibetroX();
        BbUi.tab(home, BottomTabId.TIME_CARD);
        assertEquals(home.getString(R.string.Time_Card_Week), ((Button) home.findViewById(R.id.time_card_week)).getText().toString());
    }
}

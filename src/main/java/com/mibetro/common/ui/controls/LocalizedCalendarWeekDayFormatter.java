/*
 * Week-day header formatter for the calendar view that turns a Calendar day-of-week value into its
 * short name in the given locale.
 */
package com.mibetro.common.ui.controls;

import com.prolificinteractive.materialcalendarview.CalendarUtils;
import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;

import java.util.Calendar;
import java.util.Locale;

public class LocalizedCalendarWeekDayFormatter implements WeekDayFormatter {
    private final Calendar _calendar;
    private final Locale _locale;

    public LocalizedCalendarWeekDayFormatter(Calendar calendar, final Locale locale) {
        _calendar = calendar;
        _locale = locale;
    }

    public LocalizedCalendarWeekDayFormatter(final Locale locale) {
        this(CalendarUtils.getInstance(), locale);
    }

    @Override
    public CharSequence format(int dayOfWeek) {
        // Each call mutates the held calendar. For example, Calendar.MONDAY with an English locale
        // yields "Mon".
        _calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return _calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, _locale);
    }


}

/*
 * Calendar day-cell formatter that prints the day of month without zero padding (5, not 05) in the
 * given locale.
 */
package com.mibetro.common.ui.controls;

import com.prolificinteractive.materialcalendarview.format.DateFormatDayFormatter;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LocalizedDateFormatDayFormatter extends DateFormatDayFormatter {
    public LocalizedDateFormatDayFormatter(final Locale locale) {
        super(new SimpleDateFormat("d", locale));
    }
}

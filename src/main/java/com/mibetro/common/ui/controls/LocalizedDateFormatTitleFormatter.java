/*
 * Calendar title formatter that prints the full month name followed by the four-digit year, both
 * in the given locale.
 */
package com.mibetro.common.ui.controls;

import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LocalizedDateFormatTitleFormatter extends DateFormatTitleFormatter {
    public LocalizedDateFormatTitleFormatter(final Locale locale) {
        super(new SimpleDateFormat("MMMM yyyy", locale));
    }
}

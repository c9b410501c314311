/*
 * English wording for the Formatter base class. The relative-day methods put Today, Yesterday or
 * Tomorrow in front of the base class's time format. Warranty time left is spelled out in years
 * and days from today up to expiry. Each duration part is an LS format string that uses the
 * singular only for exactly one.
 */
package com.mibetro.corrigonet.locale;

import com.mibetro.common.localization.LS;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.R;

import java.util.TimeZone;

public class EnFormatter extends Formatter {


    public EnFormatter(MibetroContext appContext, int localeId) {
        super(appContext, localeId);
    }

    private static LS formatDurationInYearsDays(long startDate, long expiryDate) {
        DateTools.YearsDays yearsDays = DateTools.yearsDaysBetween(startDate, expiryDate);

        int years = yearsDays.getYears();
        int days = yearsDays.getDays();

        // Zero parts are dropped: 0 years 5 days gives "5 days", 2 years 0 days gives "2 years",
        // and 1 year 3 days gives "1 year 3 days". When both are zero the first branch wins,
        // giving "0 days".
        if(years == 0){
            return formatDurationInDays(days);
        } else if(days == 0){
            return formatDurationInYears(years);
        } else {
            return LS.fromFormatString("{0} {1}", formatDurationInYears(years), formatDurationInDays(days));
        }
    }

    private static LS formatDurationInYears(int years) {
        return LS.fromFormatString(years == 1 ? "{0} year" :"{0} years", LS.formatInteger(years));
    }

    private static LS formatDurationInDays(int days) {
        return LS.fromFormatString(days == 1 ? "{0} day" :"{0} days", LS.formatInteger(days));
    }

    @Override
    public String formatTodayDateTime(long date, TimeZone timeZone) {
        return "Today, " + formatTime(date, timeZone);
    }

    @Override
    public String formatYesterdayDateTime(long date, TimeZone timeZone) {
        return "Yesterday, " + formatTime(date, timeZone);
    }

    @Override
    public String formatTomorrowDateTime(long date, TimeZone timeZone) {
        return "Tomorrow, " + formatTime(date, timeZone);
    }

    @Override
    public LS formatWarrantyRemainingTime(long expiryDate) {
        long today = DateTools.getToday();
        // Expiry is checked first with the base class's isWarrantyExpired, so a duration is only
        // built for dates it does not treat as expired.
        if(isWarrantyExpired(today, expiryDate)){
            return LS.fromResId(R.string.warrantyExpired);
        } else {
            return formatDurationInYearsDays(today, expiryDate);

        }
    }

}

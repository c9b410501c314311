/*
 * Turns dates, times, money, decimal numbers, minute durations, intervals and phone numbers into
 * display strings for one format locale id. Public methods switch on the Known*Format enums and
 * hand off to small helpers. Every helper builds a new java.text formatter from getFormatLocale(),
 * so an instance holds only its context and locale id and keeps no formatter state between calls.
 * A date value of 0 means "no date" and yields an empty string in most paths. Phone methods use
 * UsCountryFormatterHelper only when the context's workflow settings turn US formatting on.
 */
package com.mibetro.corrigonet.locale;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.Tools;
import com.mibetro.common.localization.LS;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.locale.currency.CurrencyDataHolder;
import com.mibetro.corrigonet.locale.currency.CurrencyValue;
import com.mibetro.corrigonet.staticdata.WorkflowSettings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class Formatter {

    private static final String DEFAULT_EMPTY_DATE_VALUE = "";
    /**
     * Sentinel amount: formatMoney compares values against it with compareTo, and when they are
     * equal it prints the locale's infinity sign instead of digits.
     */
    private static final BigDecimal POSITIVE_INFINITY = new BigDecimal("922337203685477.5807");
    private final MibetroContext _context;
    /**
     * Resolved to a Locale through Tools.getFormatLocale on every call, not cached.
     */
    private final int            _formatLocaleId;

    public Formatter(final MibetroContext context, final int localeId) {
        _context = context;
        _formatLocaleId = localeId;
    }

    public int getFormatLocaleId() {
        return _formatLocaleId;
    }

    public Locale getFormatLocale() {
        return Tools.getFormatLocale(_formatLocaleId);
    }

    /**
     * Get a minus sign symbol in the format locale
     *
     * @return symbol
     */
    public char getMinusSign() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(getFormatLocale());
        char result;
        // Falls back to an ASCII '-' if the symbols object throws UnsupportedOperationException.
        try {
            result = symbols.getMinusSign();
        }
        catch (UnsupportedOperationException ex) {
            result = '-';
        }
        return result;
    }

    public final String formatDate(final KnownDateFormat knownDateFormat, final long date, final TimeZone timeZone) {
        return formatDate(knownDateFormat, date, timeZone, DEFAULT_EMPTY_DATE_VALUE);
    }

    private String formatDate(final KnownDateFormat knownDateFormat, final long date, final TimeZone timeZone,
                              final String emptyDateValue) {
        // Zero stands for an unset date and yields emptyDateValue, but Time formats 0 as an
        // ordinary instant, giving the epoch's time of day in the given zone.
        if (date == 0L && knownDateFormat != KnownDateFormat.Time) {
            return emptyDateValue;
        }
        switch (knownDateFormat) {
            case DateFull:
                return formatDateFull(date, timeZone);
            case Date:
                return formatDateShort(date, timeZone);
            case Time:
                return formatTime(date, timeZone);
            case DateTime:
                return formatDateTime(date, timeZone);
            case DateTimeRelative:
                return formatDateTimeRelative(date, timeZone);
        }
        // Reached only by a constant with no case above; a null format fails earlier at the switch
        // with NullPointerException.
        throw new IllegalArgumentException("Formatter.formatDate: The \"dateFormat\" parameter has an incorrect value.");
    }

    public final String formatDateWithoutTime(final KnownDateFormat knownDateFormat, final long date) {
        return formatDateWithoutTime(knownDateFormat, date, DEFAULT_EMPTY_DATE_VALUE);
    }

    private String formatDateWithoutTime(final KnownDateFormat knownDateFormat, final long date,
                                         final String defaultEmptyDateValue) {
        // The assertion runs before the zero check. Date-only values are formatted in UTC so the
        // calendar day does not shift with a local zone, and only DateFull and Date are accepted.
        DateTools.assertValueIsDateWithoutTime(date);
        if (date == 0L) {
            return defaultEmptyDateValue;
        }
        switch (knownDateFormat) {
            case DateFull:
                return formatDateFull(date, DateTools.UTC_TIME_ZONE);
            case Date:
                return formatDateShort(date, DateTools.UTC_TIME_ZONE);
        }
        throw new IllegalArgumentException("Formatter.formatDateWithoutTime: The \"dateFormat\" parameter has an incorrect " +
                "value.");
    }

    private String formatDateFull(final long time, final TimeZone timeZone) {
        // FULL is the longest date style java.text offers, as opposed to the SHORT style of
        // formatDateShort.
        DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, getFormatLocale());
        df.setTimeZone(timeZone);
        return df.format(time);
    }

    private String formatDateShort(final long date, final TimeZone timeZone) {
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, getFormatLocale());
        df.setTimeZone(timeZone);
        return df.format(date);
    }

    public String formatTime(final long date, final TimeZone timeZone) {
        DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT, getFormatLocale());
        df.setTimeZone(timeZone);
        return df.format(date);
    }

    public String formatDateTime(final long date, final TimeZone timeZone) {
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
                getFormatLocale());
        df.setTimeZone(timeZone);
        return df.format(date);
    }

    /**
     * Chooses by day: a datetime on the same day as now, the day before or the day after gets date
     * and time through the matching hook below, and any other day gets only the short date. The
     * neighbouring days come from a Calendar in the default time zone, moved from the current
     * local time.
     */
    private String formatDateTimeRelative(final long datetime, final TimeZone timeZone) {
        final long currentTime = CurrentTimeProvider.currentLocalTime();
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTimeInMillis(currentTime);
        tempCalendar.add(Calendar.DAY_OF_MONTH, -1);
        final long yesterday = tempCalendar.getTimeInMillis();
        // Plus two because the calendar already stands one day back, so now minus one plus two is
        // now plus one.
        tempCalendar.add(Calendar.DAY_OF_MONTH, 2);
        final long tomorrow = tempCalendar.getTimeInMillis();
        if (DateTools.isSameDay(datetime, currentTime)) {
            return formatTodayDateTime(datetime, timeZone);
        }
        else if (DateTools.isSameDay(datetime, yesterday)) {
            return formatYesterdayDateTime(datetime, timeZone);
        }
        else if (DateTools.isSameDay(datetime, tomorrow)) {
            return formatTomorrowDateTime(datetime, timeZone);
        }
        return formatDateShort(datetime, timeZone);
    }

    /**
     * The three day hooks all return formatDateTime here; they are public and not final, so a
     * subclass can give today, yesterday and tomorrow their own wording.
     */
    public String formatTodayDateTime(final long datetime, final TimeZone timeZone) {
        return formatDateTime(datetime, timeZone);
    }

    public String formatYesterdayDateTime(final long datetime, final TimeZone timeZone) {
        return formatDateTime(datetime, timeZone);
    }

    public String formatTomorrowDateTime(final long datetime, final TimeZone timeZone) {
        return formatDateTime(datetime, timeZone);
    }

    public String formatMoney(final KnownCurrencyFormat knownCurrencyFormat, CurrencyValue cv) {
        CurrencyDataHolder currencyDataHolder = cv.getCurrencyContext().getCurrencyDataHolder(_context);
        // The currency instance is cast to DecimalFormat to reach its symbols. The locale's
        // currency symbol is replaced by the holder's symbol, while the locale keeps placement,
        // grouping and separators.
        DecimalFormat format = (DecimalFormat) NumberFormat.getCurrencyInstance(getFormatLocale());
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        symbols.setCurrencySymbol(currencyDataHolder.getSymbol());
        format.setDecimalFormatSymbols(symbols);
        // UP rounds away from zero, so with two digits 1.231 becomes 1.24 and -1.231 becomes
        // -1.24. MoneyInteger overrides this with HALF_UP, turning 2.5 into 3 and 2.4 into 2.
        format.setRoundingMode(RoundingMode.UP);
        switch (knownCurrencyFormat) {
            case Money:
                // Money uses the currency's own digit count for both bounds, so a currency with 0
                // digits prints whole amounts.
                format.setMinimumFractionDigits(currencyDataHolder.getDecimalDigits());
                format.setMaximumFractionDigits(currencyDataHolder.getDecimalDigits());
                break;
            case MoneyInteger:
                format.setRoundingMode(RoundingMode.HALF_UP);
                format.setMinimumFractionDigits(0);
                format.setMaximumFractionDigits(0);
                break;
            case Rate:
                // Rate keeps two to four digits: 1.5 prints as 1.50, and 1.23456 rounds up to
                // 1.2346.
                format.setMinimumFractionDigits(2);
                format.setMaximumFractionDigits(4);
                break;
            default:
                throw new IllegalArgumentException("Unsupported currency format");
        }
        // compareTo ignores scale, so the sentinel matches with any number of trailing zeros.
        if (POSITIVE_INFINITY.compareTo(cv.getValue()) == 0) {
            return format.format(Double.POSITIVE_INFINITY);
        }
        return format.format(cv.getValue());
    }

    public String formatInteger(long value) {
        // %d with the format locale adds no grouping, so 12345 stays 12345, while its digits
        // follow the locale.
        return formatString("%d", value);
    }

    public final String formatDecimal(final KnownNumberFormat decimalNumberFormat, final BigDecimal value) {
        switch (decimalNumberFormat) {
            case Money:
                return formatDecimalMoney(value);
            case Rate:
                return formatDecimalRate(value);
            case DecimalQuantity:
                return formatDecimalQuantity(value);
            case DecimalQuantityPercentage:
                return formatDecimalQuantityPercentage(value);
            case DecimalQuantityPercentageInteger:
                return formatDecimalQuantityPercentageInteger(value);
            case DecimalCustomField:
                return formatDecimalCustomField(value);
        }
        throw new IllegalArgumentException("Unsupported decimal format");
    }

    public String formatDecimalMoney(BigDecimal value) {
        // Always two fraction digits with NumberFormat's default HALF_EVEN rounding, independent
        // of any currency: 1234.5 prints as 1,234.50 in English.
        NumberFormat nf = NumberFormat.getNumberInstance(getFormatLocale());
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        return nf.format(value);
    }

    public String formatDecimalRate(BigDecimal value) {
        NumberFormat nf = NumberFormat.getNumberInstance(getFormatLocale());
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(4);
        return nf.format(value);
    }

    public String formatDecimalQuantity(BigDecimal value) {
        // No minimum and up to five fraction digits, so trailing zeros vanish: 2.50 prints as 2.5
        // and 1.1234567 as 1.12346.
        NumberFormat nf = NumberFormat.getNumberInstance(getFormatLocale());
        nf.setMaximumFractionDigits(5);
        return nf.format(value);
    }

    public String formatDecimalQuantityPercentage(BigDecimal value) {
        // The percent instance multiplies by 100, so 0.125 prints as 12.5% in English.
        NumberFormat nf = NumberFormat.getPercentInstance(getFormatLocale());
        nf.setMaximumFractionDigits(5);
        return nf.format(value);
    }

    public String formatDecimalQuantityPercentageInteger(BigDecimal value) {
        // Zero fraction digits with HALF_EVEN rounding: 0.125 is 12.5 percent and prints as 12%,
        // while 0.135 prints as 14%.
        NumberFormat nf = NumberFormat.getPercentInstance(getFormatLocale());
        nf.setMaximumFractionDigits(0);
        return nf.format(value);
    }

    public String formatDecimalCustomField(BigDecimal value) {
        NumberFormat nf = NumberFormat.getNumberInstance(getFormatLocale());
        // Up to six fraction digits, one more than quantities.
        nf.setMaximumFractionDigits(6);
        return nf.format(value);
    }


    public final String formatDuration(final KnownDurationFormat durationFormat, final int minutes) {
        switch (durationFormat) {
            case Duration:
                return formatDuration(minutes);
            case DurationUnrolled:
                return formatDurationUnrolled(minutes);
        }
        throw new IllegalArgumentException("Unsupported duration format");
    }

    /**
     * Formats duration in form days:hours:minutes or hours:minutes
     *
     * @param minutes - duration in minutes
     * @return days:hours:minutes or hours:minutes
     */
    public String formatDuration(final int minutes) {
        // 1440 minutes per day. Example: 1565 gives 1 day with 125 left, so 2 hours and 5 minutes,
        // printed as 1:02:05; 125 alone prints as 2:05.
        int days = minutes / 1440;
        int residualMinutes = minutes % 1440;
        int hours = residualMinutes / 60;
        residualMinutes = residualMinutes % 60;
        if (days != 0) {
            // Each part is formatted to a string first, with days unpadded and hours and minutes
            // padded to two digits, then joined with colons.
            return formatString(getDurationFormat(), formatString("%d", days), formatString("%02d", hours),
                    formatString("%02d", residualMinutes));
        }
        else {
            return formatString(getDurationUnrolledFormat(), formatString("%d", hours),
                    formatString("%02d", residualMinutes));
        }
    }

    /*
     Formats duration in form hours:minutes
     */
    public String formatDurationUnrolled(final int minutes) {
        // Hours are not wrapped into days, so 1565 minutes prints as 26:05.
        int hours = minutes / 60;
        int residualMinutes = minutes % 60;
        return formatString(getDurationUnrolledFormat(), formatString("%d", hours),
                formatString("%02d", residualMinutes));
    }

    public String formatTimeInterval(final KnownDateFormat knownDateFormat, final long timeIntervalStart,
                                     final long timeIntervalEnd, final TimeZone timeZone) {
        String timeIntervalPattern;
        if (timeIntervalStart == 0L && timeIntervalEnd == 0L) {
            return "";
        }
        else if (timeIntervalStart == 0L || timeIntervalEnd == 0L ||
                DateTools.isSameDayForInterval(timeIntervalStart, timeIntervalEnd)) {
            // A missing end or a same-day interval uses knownDateFormat for both ends. The end is
            // blanked here because formatDate keeps 0 for Time. A zero start goes through
            // formatDate, which blanks it except for Time, and a missing end gives "start - ".
            timeIntervalPattern = getTimeIntervalPattern();
            return formatString(timeIntervalPattern, formatDate(knownDateFormat, timeIntervalStart, timeZone),
                    timeIntervalEnd == 0L ? "" : formatDate(knownDateFormat, timeIntervalEnd, timeZone));
        }
        else {
            // Across days the two ends use the relative form; equal instants print once as date
            // and time.
            if (timeIntervalStart != timeIntervalEnd) {
                timeIntervalPattern = getTimeIntervalPattern();
                return formatString(timeIntervalPattern, formatDateTimeRelative(timeIntervalStart, timeZone),
                        formatDateTimeRelative(timeIntervalEnd, timeZone));
            }
            else {
                return formatDateTime(timeIntervalStart, timeZone);
            }
        }
    }

    public String formatDateInterval(final KnownDateFormat knownDateFormat, final long beginDateValue,
                                     final long endDateValue, final TimeZone timeZone) {
        String timeIntervalPattern;
        if (beginDateValue == 0L && endDateValue == 0L) {
            return "";
        }
        // With one end missing, or both ends on the same day, only one date is printed; otherwise
        // the result reads "begin - end".
        if (beginDateValue == 0L) {
            return formatDate(knownDateFormat, endDateValue, timeZone);
        }
        if (endDateValue == 0L) {
            return formatDate(knownDateFormat, beginDateValue, timeZone);
        }
        if (DateTools.isSameDayForInterval(beginDateValue, endDateValue)) {
            return formatDate(knownDateFormat, beginDateValue, timeZone);
        }
        else {
            timeIntervalPattern = getTimeIntervalPattern();
            return formatString(timeIntervalPattern, formatDate(knownDateFormat, beginDateValue, timeZone),
                    formatDate(knownDateFormat, endDateValue, timeZone));
        }
    }

    public final String formatPhoneNumber(final String phoneNumber) {
        if (isUsCountryPhoneFormattingEnabled()) {
            return UsCountryFormatterHelper.formatPhoneNumber(phoneNumber);
        }
        else {
            return phoneNumber;
        }
    }

    public final String formatPhoneNumberForEditing(final String phoneNumber) {
        if (isUsCountryPhoneFormattingEnabled()) {
            return UsCountryFormatterHelper.formatPhoneNumberForEditing(phoneNumber);
        }
        else {
            return phoneNumber;
        }
    }

    public final String getPhoneNumberHint() {
        if (isUsCountryPhoneFormattingEnabled()) {
            return UsCountryFormatterHelper.PHONE_NUMBER_HINT;
        }
        else {
            // Callers get null, not an empty string, when no hint applies.
            return null;
        }
    }

    private boolean isUsCountryPhoneFormattingEnabled() {
        WorkflowSettings workflowSettings = _context.getWorkflowSettings();
        // Requires globalization to be off and a default country code of exactly "US"; comparing
        // from the literal also handles a null code.
        return !workflowSettings.isGlobalizationEnabled() &&
                "US".equals(workflowSettings.getDefaultCountryCode());
    }

    public LS formatWarrantyExpiresFieldValue(long warrantyExpireDate) {
        final LS warrantyExpirationDate = DateTools.formatDate(warrantyExpireDate);
        final LS warrantyExpirationStatus = formatWarrantyRemainingTime(warrantyExpireDate);

        // The status is appended in parentheses only when it is not empty, e.g. "date (expired
        // text)".
        return warrantyExpirationStatus.isEmpty(_context.getAndroidContext())
                ? warrantyExpirationDate
                : LS.fromFormatString("{0} ({1})", warrantyExpirationDate,
                warrantyExpirationStatus);
    }

    /**
     * @param warrantyExpireTime
     * @return LS with the "warranty expired" text if warranty is expired, otherwise an empty LS
     */
    public LS formatWarrantyRemainingTime(long warrantyExpireTime) {
        final long today = DateTools.getToday();
        // Only the expired case yields text; any other case returns LS.EMPTY_STRING, which
        // formatWarrantyExpiresFieldValue treats as no status.
        if (isWarrantyExpired(today, warrantyExpireTime))
        {
            return LS.fromResId(R.string.work_order_warranty_expired);
        }
        return LS.EMPTY_STRING;
    }

    public boolean isWarrantyExpired(long today, long warrantyExpireTime) {
        return !DateTools.isBefore(today, warrantyExpireTime);
    }

    private String formatString(String format, Object... arguments) {
        // Every String.format call here uses the format locale rather than the default locale, so
        // numeric arguments follow it.
        return String.format(getFormatLocale(), format, arguments);
    }

    private String getDurationFormat() {
        return "%1$s:%2$s:%3$s";
    }

    private String getDurationUnrolledFormat() {
        return "%1$s:%2$s";
    }

    private String getTimeIntervalPattern() {
        return "%1$s - %2$s";
    }
}

package com.mibetro.common.utils.tools;

import android.text.format.DateFormat;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.KnownDateFormat;
import com.mibetro.corrigonet.locale.KnownDurationFormat;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateTools {

	/**
	 * Fixed three-digit milliseconds and a literal Z. parseInternalDateTimeUtc accepts only
	 * strings this pattern would print back identically.
	 */
	private static final String INTERNAL_DATE_TIME_UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	public static final int MILLISECONDS_IN_SECOND = 1000;
	public static final int SECONDS_IN_MINUTE = 60;
	public static final int MINUTES_IN_HOUR = 60;
	public static final int MILLISECONDS_IN_MINUTE = MILLISECONDS_IN_SECOND * SECONDS_IN_MINUTE;
	/**
	 * 60 * 60 * 1000 = 3,600,000.
	 */
	public static final int MILLISECONDS_IN_HOUR = MINUTES_IN_HOUR * MINUTES_IN_HOUR * MILLISECONDS_IN_SECOND;
	public static final int HOURS_IN_DAY = 24;
	/**
	 * 24 * 3,600,000 = 86,400,000, well within int range.
	 */
	public static final int MILLISECONDS_IN_DAY = HOURS_IN_DAY * MILLISECONDS_IN_HOUR;
	/**
	 * 0 marks an absent date throughout this class, so the epoch instant itself cannot be kept as
	 * a real date.
	 */
	public static final long EMPTY_DATE_VALUE = 0;

	/**
	 * The {@link TimeZone} for Coordinated Universal Time (UTC).
	 */
	public static final TimeZone UTC_TIME_ZONE = TimeZone.getTimeZone("UTC");

	private DateTools() {
	}

	/**
	 * Strict: equal times give false.
	 */
	public static boolean isBefore(long fromTime, long toTime) {
		Date from = new Date(fromTime);
		Date to = new Date(toTime);
		return from.before(to);
	}

	public static int daysBetween(long from, long to) {
		return daysBetween(from, to, TimeZone.getDefault());
	}

	/**
	 * Counts one-day calendar steps from 'from' until it is no longer before 'to', so a partial
	 * day rounds up. 10:00 to 09:00 the next day is 1, and 10:00 to 11:00 the next day is 2. The
	 * result is 0 when from >= to, and the cost grows linearly with the span.
	 */
	public static int daysBetween(long from, long to, TimeZone timeZone) {
		Calendar day1 = Calendar.getInstance(timeZone);
		day1.setTimeInMillis(from);

		Calendar day2 = Calendar.getInstance(timeZone);
		day2.setTimeInMillis(to);

		int da = 0;
		while (day1.before(day2)) {
			day1.add(Calendar.DATE, 1);
			da++;
		}
		return da;
	}

	public static YearsDays yearsDaysBetween(long from, long to) {
		return yearsDaysBetween(from, to, TimeZone.getDefault());
	}

	/**
	 * Years are whole calendar-year steps that do not pass 'to'; a step landing exactly on 'to'
	 * still counts. The remainder goes through daysBetween with partial days rounded up, so two
	 * years and six hours yields (2, 1) and exactly two years yields (2, 0).
	 */
	public static YearsDays yearsDaysBetween(long from, long to, TimeZone timeZone) {
		Calendar startDate = Calendar.getInstance(timeZone);
		startDate.setTimeInMillis(from);

		Calendar endDate = Calendar.getInstance(timeZone);
		endDate.setTimeInMillis(to);

		int year = 0;
		Calendar currentDate = startDate;

		while (true) {
			Calendar nextYear = (Calendar) currentDate.clone();
			nextYear.add(Calendar.YEAR, 1);
			if (nextYear.after(endDate)) {
				int days = daysBetween(currentDate.getTimeInMillis(), to);
				return new YearsDays(year, days);
			}
			year++;
			currentDate = nextYear;
		}
	}

	public static long getToday() {
		long localTime = CurrentTimeProvider.currentLocalTime();
		return getDatePart(localTime);
	}

	public static long getNextDate(long fromDate) {
		return addDaysToDate(fromDate, 1);
	}

	public static long getPrevDate(long fromDate) {
		return addDaysToDate(fromDate, -1);
	}

	/**
	 * Calendar-day steps in the default zone keep the wall-clock time. Across a daylight-saving
	 * change a step is 23 or 25 hours, not MILLISECONDS_IN_DAY.
	 */
	public static long addDaysToDate(long fromDate, int days) {
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTimeInMillis(fromDate);
		rightNow.add(Calendar.DATE, days);
		return rightNow.getTimeInMillis();
	}

	public static long addMinutesToDate(long fromDate, int minutes) {
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTimeInMillis(fromDate);
		rightNow.add(Calendar.MINUTE, minutes);
		return rightNow.getTimeInMillis();
	}

	/**
	 * Local midnight in the default zone, not UTC; convertDateToDateWithoutTime produces the UTC
	 * form.
	 */
	public static long getDatePart(long date) {
		Calendar dateTime = Calendar.getInstance();
		dateTime.setTime(new Date(date));
		dateTime.set(Calendar.HOUR_OF_DAY, 0);
		dateTime.set(Calendar.MINUTE, 0);
		dateTime.set(Calendar.SECOND, 0);
		dateTime.set(Calendar.MILLISECOND, 0);
		return dateTime.getTime().getTime();
	}

	/**
	 * Returns time component of a date-time in the current time zone.
	 * <p>Year, month and day date components of the returned date are undefined.</p>
	 * <p><code>getTimeInsideDate(dateTime)</code> is equivalent to
	 * <code>mergeDateAndTime(0, dateTime)</code></p>
	 *
	 * @param date Date to process, in milliseconds.
	 * @return Timestamp of the time component.
	 */
	public static long getTimeInsideDate(long date) {
		Calendar fullDate = Calendar.getInstance();
		fullDate.setTime(new Date(date));

		// The base day is the local day containing instant 0. In zones behind UTC that is the day
		// before the epoch date, so results there can be negative.
		Calendar timePart = Calendar.getInstance();
		timePart.setTime(new Date(0)); // 1970-1-1 00:00:00
		timePart.set(Calendar.HOUR_OF_DAY, fullDate.get(Calendar.HOUR_OF_DAY));
		timePart.set(Calendar.MINUTE, fullDate.get(Calendar.MINUTE));
		timePart.set(Calendar.SECOND, fullDate.get(Calendar.SECOND));
		timePart.set(Calendar.MILLISECOND, fullDate.get(Calendar.MILLISECOND));

		return timePart.getTime().getTime();
	}

	public static long getTimeWithoutSeconds(long date) {
		Calendar dateWithoutSeconds = Calendar.getInstance();
		dateWithoutSeconds.setTimeInMillis(date);
		dateWithoutSeconds.set(Calendar.SECOND, 0);
		dateWithoutSeconds.set(Calendar.MILLISECOND, 0);
		return dateWithoutSeconds.getTimeInMillis();
	}

	public static long getTimeInsideDateWithoutSeconds(long date) {
		Calendar fullDate = Calendar.getInstance();
		fullDate.setTime(new Date(date));

		Calendar timePart = Calendar.getInstance();
		timePart.setTime(new Date(0)); // 1970-1-1 00:00:00
		timePart.set(Calendar.HOUR_OF_DAY, fullDate.get(Calendar.HOUR_OF_DAY));
		timePart.set(Calendar.MINUTE, fullDate.get(Calendar.MINUTE));
		timePart.set(Calendar.SECOND, 0);
		timePart.set(Calendar.MILLISECOND, 0);

		return timePart.getTime().getTime();
	}

	/**
	 * Merges a date and a time of day in the current time zone.
	 * <p>Year, month, day and time are extracted from the respective parameters.</p>
	 * <p>Example: <code>mergeDateAndTime(Time.parse("2017-03-04 05:06:07"), Time.parse("1970-01-01 00:00:00"))</code>
	 * is {@code 2017-03-04 00:00:00}.</p>
	 *
	 * @param date Date to process, in milliseconds.
	 * @param time Time to process, in milliseconds.
	 * @return Timestamp of the merged date and time.
	 */
	public static long mergeDateAndTime(long date, long time) {
		Calendar calDate = Calendar.getInstance();
		calDate.setTime(new Date(date));

		Calendar calTime = Calendar.getInstance();
		calTime.setTime(new Date(time));

		calDate.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
		calDate.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));
		calDate.set(Calendar.SECOND, calTime.get(Calendar.SECOND));
		calDate.set(Calendar.MILLISECOND, calTime.get(Calendar.MILLISECOND));

		return calDate.getTime().getTime();
	}

	/**
	 * Calendar is lenient by default, so out-of-range values roll over rather than fail; minute 75
	 * becomes quarter past the next hour.
	 */
	public static long setTimeInsideDate(long date, int hourOfDay, int minute) {
		Calendar fullDate = Calendar.getInstance();
		fullDate.setTime(new Date(date));
		fullDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
		fullDate.set(Calendar.MINUTE, minute);
		fullDate.set(Calendar.SECOND, 0);
		fullDate.set(Calendar.MILLISECOND, 0);
		return fullDate.getTime().getTime();
	}

	public static boolean isInFutureSoft(long date) {
		long localTime = CurrentTimeProvider.currentLocalTime();
		// Five-minute grace: a date up to 300,000 ms in the past still counts as future.
		return date > (localTime - 5 * MILLISECONDS_IN_MINUTE);
	}

	public static int roundMillisToSeconds(final long millis) {
		// Rounds half away from zero: 1500 gives 2, 1499 gives 1, and -1500 gives -2. Second
		// counts beyond the int range wrap in the cast.
		long seconds = millis < 0 ? (millis - 500) / 1000 : (millis + 500) / 1000;
		return (int) seconds;
	}

	public static LS formatDate(long date) {
		return LS.fromDate(date, KnownDateFormat.Date);
	}

	public static LS formatDate(long date, TimeZone timeZone) {
		return LS.fromDate(date, KnownDateFormat.Date, timeZone);
	}

	public static LS formatDateWithoutTime(long date) {
		return LS.fromDateWithoutTime(date, KnownDateFormat.Date);
	}

	public static LS formatTime(long date) {
		return LS.fromDate(date, KnownDateFormat.Time);
	}

	public static LS formatDateTime(long date) {
		return LS.fromDate(date, KnownDateFormat.DateTime);
	}

	public static LS formatDateTimeRelative(long date) {
		return LS.fromDate(date, KnownDateFormat.DateTimeRelative);
	}

	public static LS formatDateFull(long date) {
		return LS.fromDate(date, KnownDateFormat.DateFull);
	}

	/**
	 * Date without time formatted using 'DateFull' format
	 */
	public static LS formatDateWithoutTimeFull(long date) {
		return LS.fromDateWithoutTime(date, KnownDateFormat.DateFull);
	}

	/**
	 * Compares year and day-of-year in the default zone, so the answer can change with the device
	 * zone.
	 */
	public static boolean isSameDay(long date1, long date2) {
		Calendar day1 = Calendar.getInstance();
		Calendar day2 = Calendar.getInstance();
		day1.setTimeInMillis(date1);
		day2.setTimeInMillis(date2);
		return day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)
				&& day1.get(Calendar.DAY_OF_YEAR) == day2.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isSameDayForInterval(long rangeStart, long rangeEnd) {
		if (isSameDay(rangeStart, rangeEnd)) {
			return true;
		}
		Calendar endPlusOneDay = Calendar.getInstance();
		endPlusOneDay.setTimeInMillis(rangeStart);
		endPlusOneDay.add(Calendar.DAY_OF_YEAR, 1);
		endPlusOneDay.set(Calendar.HOUR_OF_DAY, 0);
		endPlusOneDay.set(Calendar.MINUTE, 0);
		endPlusOneDay.set(Calendar.SECOND, 0);
		endPlusOneDay.set(Calendar.MILLISECOND, 0);

		return rangeEnd == endPlusOneDay.getTimeInMillis();
	}

	public static String formatDateTime_Debug(long date) {
		return DateFormat.format("yyyy/MM/dd HH:mm:ss", date).toString();
	}

	/**
	 * Formats a date and time as a date without time ("yyyy-MM-dd") in UTC.
	 */
	public static String formatDateWithoutTime_Debug(long date) {
		// UTC, so date-without-time values (UTC midnight) print as their own day in any device
		// zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
		format.setTimeZone(UTC_TIME_ZONE);
		return format.format(date);
	}

	/**
	 * Formats a date and time in UTC as "yyyy/MM/dd HH:mm:ss".
	 */
	public static String formatUtcDateTime_Debug(long date) {
		Calendar calendar = Calendar.getInstance(UTC_TIME_ZONE);
		calendar.setTimeInMillis(date);
		return DateFormat.format("yyyy/MM/dd HH:mm:ss", calendar).toString();
	}

	public static LS formatDuration(int durationSeconds) {
		return LS.fromDuration(durationSeconds, KnownDurationFormat.Duration);
	}

	public static LS formatDurationUnrolled(int durationSeconds) {
		return LS.fromDuration(durationSeconds, KnownDurationFormat.DurationUnrolled);
	}

	public static String formatTimePeriodSeconds(MibetroContext context, long seconds) {
		// Minutes are not capped at 59: 125 gives "02:05" and 3725 gives "62:05".
		return String.format(context.getFormatLocale(), "%02d:%02d", seconds / 60, seconds % 60);
	}

	public static LS formatTimeInterval(long start, long end) {
		return LS.fromTimeInterval(start, end, KnownDateFormat.Time);
	}

	public static LS formatDateInterval(long start, long end) {
		return LS.fromDateInterval(start, end, KnownDateFormat.Date);
	}

	public static String formatTimeIntervalDbg(long interval) {
		// Under 2000 ms shows raw milliseconds ("1999ms"), under 120 s shows seconds ("5.250 s"),
		// otherwise minutes ("2.50 m" for 150000).
		if (interval < 2000)
			return interval + "ms";
		if (interval < MILLISECONDS_IN_SECOND * 120)
			return String.format(Locale.ROOT, "%.3f s", interval / (double) MILLISECONDS_IN_SECOND);
		return String.format(Locale.ROOT, "%.2f m", interval / (double) MILLISECONDS_IN_MINUTE);
	}

	/**
	 * Get date and time of start of day
	 */
	public static long getStartOfDay(long date) {
		return getStartOfDay(date, 0);
	}

	/**
	 * Times before hourOfDay belong to the previous day. With hourOfDay 4, 02:30 yields the prior
	 * day's midnight and 05:00 yields the same day's. The result is always local midnight.
	 */
	public static long getStartOfDay(long date, int hourOfDay) {
		Calendar dateTime = Calendar.getInstance();
		dateTime.setTime(new Date(date));
		if (dateTime.get(Calendar.HOUR_OF_DAY) < hourOfDay)
			dateTime.add(Calendar.DAY_OF_MONTH, -1);
		dateTime.set(Calendar.HOUR_OF_DAY, 0);
		dateTime.set(Calendar.MINUTE, 0);
		dateTime.set(Calendar.SECOND, 0);
		dateTime.set(Calendar.MILLISECOND, 0);
		return dateTime.getTime().getTime();
	}

	/**
	 * Get date and time of end of day
	 */
	public static long getEndOfDay(long date) {
		// Inclusive upper bound: the last millisecond, 23:59:59.999, of the local day.
		Calendar dateTime = Calendar.getInstance();
		dateTime.setTime(new Date(date));
		dateTime.set(Calendar.HOUR_OF_DAY, 23);
		dateTime.set(Calendar.MINUTE, 59);
		dateTime.set(Calendar.SECOND, 59);
		dateTime.set(Calendar.MILLISECOND, 999);
		return dateTime.getTime().getTime();
	}

	/**
	 * Copies wall-clock fields, so the result is a different instant unless both zones share an
	 * offset. Calendar resolves set() lazily, so the field order does not matter.
	 */
	public static Calendar createCalendarKeepFieldsChangeTimeZone(Calendar calendar, TimeZone newTimeZone) {
		Calendar result = Calendar.getInstance(newTimeZone);
		result.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
		result.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		result.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		result.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
		result.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
		result.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
		result.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
		return result;
	}

	/**
	 * <p>
	 * Finds a date time which represents the date part of the given date time according to given time
	 * zone.
	 * </p>
	 * <p>
	 * This is a useful transformation especially in use with {@link Calendar#getInstance(TimeZone)}
	 * because in contrast to the traditional {@link Calendar#getInstance()}, <i>all misc. date-time
	 * values should be used with the specific time zone of a value!</i>
	 * </p>
	 *
	 * @param dateTime Date time, in milliseconds, to be converted to a date without a time
	 *            representation. For {@code 0} <code>0</code> is returned.
	 * @param timeZone Time zone of {@code dateTime}.
	 * @return Date time which represents the date part of {@code dateTime} according to
	 *         {@code timeZone} and is in UTC, see {@link #UTC_TIME_ZONE}.
	 */
	public static long convertDateToDateWithoutTime(long dateTime, TimeZone timeZone) {
		// 0 is the empty-date marker and passes through. Any instant whose local date is the epoch
		// day also maps to 0, so it reads as empty afterwards.
		if (dateTime == EMPTY_DATE_VALUE) {
			return EMPTY_DATE_VALUE;
		}

		Calendar valueCal = Calendar.getInstance(timeZone);
		valueCal.setTimeInMillis(dateTime);

		int year = valueCal.get(Calendar.YEAR);
		int month = valueCal.get(Calendar.MONTH);
		int day = valueCal.get(Calendar.DAY_OF_MONTH);

		// clear() zeroes the time fields; without it set(year, month, day) would keep the current
		// time of day. The local date is what counts: 01:00 in UTC+2 is 23:00 UTC of the previous
		// day, yet the result is UTC midnight of the local day.
		Calendar dateWithoutTimeCal = Calendar.getInstance(UTC_TIME_ZONE);
		dateWithoutTimeCal.clear();
		dateWithoutTimeCal.set(year, month, day);

		return dateWithoutTimeCal.getTimeInMillis();
	}

	/**
	 * <p>
	 * Converts a date time which represents a date without a time to a date time according to given
	 * time zone.
	 * </p>
	 * <p>
	 * This is a useful transformation especially in use with {@link Calendar#getInstance(TimeZone)}
	 * because in contrast to the traditional {@link Calendar#getInstance()}, <i>all misc. date-time
	 * values should be used with the specific time zone of a value!</i>
	 * </p>
	 *
	 * @param dateWithoutTime Date time, in milliseconds, to be converted to a date time. The date
	 *            time must represent a date <i>without time</i>, see
	 *            {@link #assertValueIsDateWithoutTime(long)}. For {@code 0} <code>0</code> is
	 *            returned.
	 * @param timeZone Time zone of a returned date.
	 * @return Date time which represents {@code dateWithoutTime} according to {@code timeZone}.
	 * @throws AssertionError If value is not a date without time value.
	 */
	public static long convertDateWithoutTimeToDate(long dateWithoutTime, TimeZone timeZone) {
		assertValueIsDateWithoutTime(dateWithoutTime);
		if (dateWithoutTime == EMPTY_DATE_VALUE) {
			return EMPTY_DATE_VALUE;
		}

		// It is important to get a date time fields, including a time, from UTC time zone, not from
		// the default time zone.
		Calendar valueCal = Calendar.getInstance(UTC_TIME_ZONE);
		valueCal.setTimeInMillis(dateWithoutTime);

		int year = valueCal.get(Calendar.YEAR);
		int month = valueCal.get(Calendar.MONTH);
		int day = valueCal.get(Calendar.DAY_OF_MONTH);

		// Turns a UTC-midnight value into midnight of the same calendar day in timeZone. With
		// timeZone UTC-5 the result is 05:00 UTC of that day.
		Calendar dateCal = Calendar.getInstance(timeZone);
		dateCal.clear();
		dateCal.set(year, month, day);

		return dateCal.getTimeInMillis();
	}

	/**
	 * Gets current date-time as a date without time. The time zone considered is the given one.
	 *
	 * @param timeZone Time zone to consider.
	 * @return Current date-time as a date without time constructed base on the given time zone.
	 * @see #convertDateToDateWithoutTime(long, TimeZone)
	 */
	public static long getCurrentDateWithoutTime(TimeZone timeZone) {
		long now = CurrentTimeProvider.currentLocalTime();
		return DateTools.convertDateToDateWithoutTime(now, timeZone);
	}

	/**
	 * <p>
	 * Asserts if {@code dateTime} is a date time which represents a date without a time representation.
	 * </p>
	 *
	 * @param dateTime Date time
	 * @throws AssertionError If {@code dateTime} is not a date time which represents a date without a
	 *             time representation.
	 */
	public static void assertValueIsDateWithoutTime(long dateTime) {
		if (dateTime == EMPTY_DATE_VALUE) {
			return;
		}

		// Fields are read in UTC because date-without-time values are stored as UTC midnight. The
		// AssertionError is thrown directly, so the check runs whether or not Java assertions are
		// enabled.
		Calendar valueCal = Calendar.getInstance(UTC_TIME_ZONE);
		valueCal.setTimeInMillis(dateTime);

		if (valueCal.get(Calendar.HOUR_OF_DAY) != 0
				|| valueCal.get(Calendar.MINUTE) != 0
				|| valueCal.get(Calendar.SECOND) != 0
				|| valueCal.get(Calendar.MILLISECOND) != 0) {

			throw new AssertionError(String.format(Locale.ROOT, "The value %d is not a date without time.",
					dateTime));
		}
	}

	/**
	 * Returns the company-wide time zone taken from the workflow settings of the given context.
	 *
	 * @param baseContext Base context.
	 * @return Time zone named by the company time zone of the workflow settings.
	 */
	public static TimeZone getCompanyTimeZone(BaseContext baseContext) {
		String workflowTimeZoneName = baseContext.getWorkflowSettings().getCompanyTimeZoneName();
		// An unrecognised zone ID yields GMT rather than an error.
		return TimeZone.getTimeZone(workflowTimeZoneName);
	}

	public static String formatInternalDateTimeUtc(long dateTime) {
		if (dateTime == DateTools.EMPTY_DATE_VALUE) {
			return "";
		}

		// The zone is forced to UTC so the literal 'Z' suffix holds for every output.
		java.text.DateFormat formatter = new SimpleDateFormat(INTERNAL_DATE_TIME_UTC_FORMAT, Locale.ROOT);
		formatter.setTimeZone(UTC_TIME_ZONE);

		return formatter.format(new Date(dateTime));
	}

	public static long parseInternalDateTimeUtc(String dateTimeUtcString) throws ParseException {
		// Null or empty maps to EMPTY_DATE_VALUE, matching formatInternalDateTimeUtc, which writes
		// 0 as an empty string.
		if (StringTools.isEmpty(dateTimeUtcString)) {
			return EMPTY_DATE_VALUE;
		}

		// SimpleDateFormat is not thread-safe, so each call builds its own instance.
		SimpleDateFormat formatter = new SimpleDateFormat(INTERNAL_DATE_TIME_UTC_FORMAT, Locale.ROOT);
		formatter.setTimeZone(UTC_TIME_ZONE);
		formatter.setLenient(false);

		ParsePosition pos = new ParsePosition(0);

		// This overload returns null instead of throwing; the failing offset is then in pos.
		Date date = formatter.parse(dateTimeUtcString, pos);

		if (date == null) {
			throw createParseException(dateTimeUtcString, pos.getErrorIndex());
		}

		// Parsing stops where the pattern ends, so trailing characters must be rejected here.
		int index = pos.getIndex();
		if (index != dateTimeUtcString.length()) {
			throw createParseException(dateTimeUtcString, index);
		}

		long dateTime = date.getTime();

		// Now ensures strictness by checking an invertibility of the parsing operation.
		String inverseDateTimeUtcString = formatInternalDateTimeUtc(dateTime);
		// Non-lenient parsing still accepts forms such as a one-digit month or a one-digit
		// fraction ".5" (read as 5 ms). Formatting the result gives a different string, and the
		// first differing position becomes the error offset.
		int diffIndex = getDiffIndex(dateTimeUtcString, inverseDateTimeUtcString);
		if (diffIndex != -1) {
			throw createParseException(dateTimeUtcString, diffIndex);
		}

		return dateTime;
	}

	private static ParseException createParseException(String dateTimeUtcString, int errorIndex) {
		String msg = String.format(Locale.ROOT, "DateTools.parseInternalDateTimeUtc: "
				+ "The string to parse has an incorrect format. dateTimeUtcString: \"%1$s\". errorIndex: %2$d.",
				dateTimeUtcString, errorIndex);
		return new ParseException(msg, errorIndex);
	}

	/**
	 * Returns the first differing index, or the shorter length when one string is a prefix of the
	 * other, or -1 when equal; null counts as empty. "abc" against "abd" gives 2, and "ab" against
	 * "abc" gives 2.
	 */
	private static int getDiffIndex(String s1, String s2) {
		s1 = StringTools.stringOrEmpty(s1);
		s2 = StringTools.stringOrEmpty(s2);
		int i = 0;
		while (true) {
			boolean isCharAvailableInS1 = i < s1.length();
			boolean isCharAvailableInS2 = i < s2.length();
			if (!isCharAvailableInS1 && !isCharAvailableInS2) {
				// We have reached the end of both strings without surprises, no differences are found.
				return -1;
			}
			if (isCharAvailableInS1 != isCharAvailableInS2) {
				// No more iterations are possible---there is a difference because the strings differ in
				// lengths.
				return i;
			}
			// A difference is found
			if (s1.charAt(i) != s2.charAt(i)) {
				return i;
			}
			// Continue iterating, lengths and every char equal so far, no difference.
			i++;
		}
	}

	/**
	 * Result of yearsDaysBetween: whole years plus leftover days.
	 */
	public static class YearsDays {
		private final int _years;
		private final int _days;

		public YearsDays(int years, int days) {
			_years = years;
			_days = days;
		}

		public int getYears() {
			return _years;
		}

		public int getDays() {
			return _days;
		}
	}
}

/*
 * Converts values to and from the text and byte forms exchanged with the JC service: little-endian
 * 4-byte integers, dates in fixed patterns, booleans read from a first character, and bit strings
 * whose index 0 is the least significant bit. Date methods build a new SimpleDateFormat with
 * Locale.ROOT on each call and use the device time zone unless they work in UTC; the parsers map
 * null or empty input to 0. It also appends a pending error report to an outgoing XmlRequest and
 * escapes text for XML.
 */
package com.mibetro.common.utils.tools;

import android.content.Context;

import androidx.annotation.Nullable;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.Tools;
import com.mibetro.common.jcservice.XmlRequest;

import mibetro.enterprise.shared.error.data.ErrorReport;
import mibetro.enterprise.shared.error.data.ErrorReporter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import timber.log.Timber;

public final class JCServiceTools
{
    private static final String TAG = "JCServiceTools";

    private static final String JCSERVICE_DATE_WITHOUT_TIME_FORMAT = "yyyy-MM-dd";
    private static final String JCSERVICE_DATE_FORMAT = "yyyyMMdd HHmmss";
    private static final String JCSERVICE_FORMAT_DATE_TIME_MILLIS_UTC = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * Marks a UTC date string; parseJCServiceUtcDateTime requires it and strips it before parsing.
     */
    public static final String UTC_DATE_PREFIX = "u";

    private JCServiceTools()
    {
    }

    /**
     * Writes i big-endian through DataOutputStream, then reverses the four bytes, so the result is
     * little-endian; 0x01020304 gives the bytes 04 03 02 01.
     */
    public static byte[] convertIntToByte(int i) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(4);
        new DataOutputStream(baos).writeInt(i);
        byte[] a = baos.toByteArray();

        byte[] r = new byte[4];
        for (int j = 0; j < 4; j++)
        {
            r[j] = a[4 - 1 - j];
        }

        return r;
    }

    public static int convertByteToInt(byte[] b)
    {
        // Reads b[0] as the lowest byte, reversing convertIntToByte. Each byte is masked with 0xFF
        // so sign extension does not spill into higher bits, and b needs at least four elements.
        return (b[3] & 0xFF) << 24 | (b[2] & 0xFF) << 16 | (b[1] & 0xFF) << 8 | b[0] & 0xFF;
    }

    /**
     * No time zone is set, so the output is in the device default zone, in the pattern yyyyMMdd
     * HHmmss.
     */
    public static String formatJCServiceDateTime(long value)
    {
        return formatJCServiceDateTime(value, null, JCSERVICE_DATE_FORMAT);
    }

    public static String formatJCServiceUtcDateTime(long date)
    {
        return formatJCServiceUtcDateTime(date, JCSERVICE_DATE_FORMAT);
    }

    public static String formatJCServiceUtcDateTimeWithMillis(long date)
    {
        return formatJCServiceUtcDateTime(date, JCSERVICE_FORMAT_DATE_TIME_MILLIS_UTC);
    }

    private static String formatJCServiceUtcDateTime(long date, String format)
    {
        return formatJCServiceDateTime(date, DateTools.UTC_TIME_ZONE, format);
    }

    /**
     * Shared formatter; a null timeZone leaves SimpleDateFormat on its default zone.
     */
    private static String formatJCServiceDateTime(long value, @Nullable TimeZone timeZone, String format)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ROOT);
        if (timeZone != null)
        {
            sdf.setTimeZone(timeZone);
        }
        return sdf.format(value);
    }

    /**
     * The value must pass DateTools.assertValueIsDateWithoutTime. Zero means no date and gives an
     * empty string; any other value is formatted as yyyy-MM-dd in UTC.
     */
    public static String formatJCServiceDateWithoutTime(long value)
    {
        DateTools.assertValueIsDateWithoutTime(value);

        if (value == 0) return "";

        SimpleDateFormat sdf = new SimpleDateFormat(JCSERVICE_DATE_WITHOUT_TIME_FORMAT, Locale.ROOT);
        sdf.setTimeZone(DateTools.UTC_TIME_ZONE);
        return sdf.format(value);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public static long parseJCServiceDateTime(final String dateString)
    {
        return parseJCServiceDateTimeImpl(dateString, false);
    }

    /**
     * Null or empty input yields 0, and a non-empty string without the leading u throws
     * IllegalStateException. The only accepted form is u followed by yyyyMMdd HHmmss, and the
     * remainder is read as UTC.
     */
    public static long parseJCServiceUtcDateTime(final String dateUtcString)
    {
        if (StringTools.isEmpty(dateUtcString)) return 0;
        if (!dateUtcString.startsWith(UTC_DATE_PREFIX))
        {
            throw new IllegalStateException("Utc date doesn't start with UTC prefix: '" + dateUtcString + "'");
        }
        String dateString = dateUtcString.substring(UTC_DATE_PREFIX.length());
        return parseJCServiceDateTimeImpl(dateString, true);
    }

    /**
     * A UTC calendar on the formatter makes the parsed fields count as UTC; without it they are
     * read in the device zone, the same zone formatJCServiceDateTime writes in.
     */
    private static long parseJCServiceDateTimeImpl(final String dateString, boolean isUtcDate)
    {
        if (StringTools.isEmpty(dateString)) return 0;

        SimpleDateFormat sdf = new SimpleDateFormat(JCSERVICE_DATE_FORMAT, Locale.ROOT);
        if (isUtcDate)
        {
            sdf.setCalendar(Calendar.getInstance(DateTools.UTC_TIME_ZONE));
        }
        Date date = sdf.parse(dateString, new ParsePosition(0));
        return date.getTime();
    }

    /**
     * Expects the yyyy-MM-dd'T'HH:mm:ss.SSS'Z' form, with a literal T and Z, and reads it as UTC;
     * null or empty input gives 0.
     */
    public static long parseJCServiceUtcDateTimeWithMillis(final String dateString)
    {
        if (StringTools.isEmpty(dateString)) return 0;

        SimpleDateFormat sdf = new SimpleDateFormat(JCSERVICE_FORMAT_DATE_TIME_MILLIS_UTC, Locale.ROOT);
        sdf.setCalendar(Calendar.getInstance(DateTools.UTC_TIME_ZONE));

        Date date = sdf.parse(dateString, new ParsePosition(0));
        return date.getTime();
    }

    /**
     * Reads yyyy-MM-dd as midnight UTC, matching formatJCServiceDateWithoutTime; null or empty
     * input gives 0, which that formatter turns back into an empty string.
     */
    public static long parseJCServiceDateWithoutTime(final String dateString)
    {
        if (StringTools.isEmpty(dateString)) return 0;

        SimpleDateFormat sdf = new SimpleDateFormat(JCSERVICE_DATE_WITHOUT_TIME_FORMAT, Locale.ROOT);
        sdf.setTimeZone(DateTools.UTC_TIME_ZONE);

        Date date = sdf.parse(dateString, new ParsePosition(0));
        return date.getTime();
    }

    /**
     * Only the first character matters: "1" and "10" are true, while "0", empty and null are
     * false.
     */
    public static boolean parseJCServiceBool(String value)
    {
        return ((value != null) && (value.length() != 0) && (value.charAt(0) == '1'));
    }

    /**
     * The index counts from the left of bitString, the same order getBitStringFromInt produces; an
     * index at or past the end returns defaultValue.
     */
    public static boolean isBitStringBitSet(String bitString, int number, boolean defaultValue)
    {
        if (bitString.length() <= number)
        {
            return defaultValue;
        }
        return bitString.charAt(number) == '1';
    }

    public static boolean isBitStringBitSet(String bitString, int number)
    {
        return isBitStringBitSet(bitString, number, false);
    }

    /**
     * Reverses the binary digits so that index 0 holds the least significant bit: 6 is 110 in
     * binary and becomes "011", where indexes 1 and 2 are set.
     */
    public static String getBitStringFromInt(int value)
    {
        String res = Integer.toBinaryString(value);
        res = new StringBuilder(res).reverse().toString();
        return res;
    }

    /**
     * Inverse of getBitStringFromInt: "011" is reversed to 110 and parsed as 6.
     */
    public static int getIntFromBitString(String bitString)
    {
        bitString = new StringBuilder(bitString).reverse().toString();
        return Integer.parseInt(bitString, 2);
    }

    /**
     * Replaces tabs with four spaces and each line break with the four literal characters
     * backslash, r, backslash, n. CRLF is replaced first, so it becomes one such sequence rather
     * than two.
     */
    private static String replaceUnsafeXmlChars(String text)
    {
        return text.replaceAll("\t", "    ").replaceAll("\r\n", "\\\\r\\\\n").replaceAll("\r", "\\\\r\\\\n").replaceAll("\n", "\\\\r\\\\n");
    }

    /**
     * Adds an error element to request only when there is a last exception body, a last async task
     * exception body or a positive offline exception count. The element carries device info, the
     * offline count with the time elapsed since the offline exception timestamp, and ue and ae
     * children holding the two bodies.
     */
    public static void attachErrorReport(Context context, ErrorReporter errorReporter, XmlRequest request)
    {
        ErrorReport errorReport = errorReporter.getErrorReport();
        final String lastExceptionBody = errorReport.getLastExceptionBody();
        final String lastAsyncTaskExceptionBody = errorReport.getLastAsyncTaskExceptionBody();
        final int offlineExceptionCount = errorReport.getOfflineExceptionsCount();
        final long offlineExceptionTime = errorReport.getOfflineExceptionTimestamp();

        try
        {
            if (!StringTools.isEmpty(lastExceptionBody) || !StringTools.isEmpty(lastAsyncTaskExceptionBody)
                || offlineExceptionCount > 0)
            {
                Timber.d("Last time exception occured, attaching error data to the request");
                request.startTag("error");
                request.attribute("di", Tools.getDeviceInfoForServerLog(context));
                if (offlineExceptionCount > 0)
                {
                    request.attribute("oc", offlineExceptionCount);
                    request.attribute("oct", CurrentTimeProvider.currentLocalTime() - offlineExceptionTime);
                }
                if (!StringTools.isEmpty(lastExceptionBody))
                {
                    request.startTag("ue");
                    request.text(replaceUnsafeXmlChars(lastExceptionBody));
                    request.endTag("ue");
                }
                if (!StringTools.isEmpty(lastAsyncTaskExceptionBody))
                {
                    request.startTag("ae");
                    request.text(replaceUnsafeXmlChars(lastAsyncTaskExceptionBody));
                    request.endTag("ae");
                }
                request.endTag("error");
            }
        }
        catch (RuntimeException e)
        {
            // A RuntimeException while the element is built does not propagate; the reporter's
            // state is cleared and the new exception is reported instead.
            Timber.e(e, "Exception in ErrorReporter.fillRequest");
            errorReporter.clearState();
            errorReporter.report(e, ErrorReporter.ExceptionType.DEFAULT);
        }
    }

    /**
     * Escapes the five XML special characters by name. Characters above 0x7F become decimal
     * references; for example, 'é' (233) becomes "&#233;".
     */
    public static String escapeXml(final String text)
    {
        // The map is rebuilt on each call and maps the five special characters to entity names, so
        // '<' becomes "&lt;".
        final Map<Character, String> ENTITY_MAP =
            new HashMap<Character, String>(5)
            {
                {
                    put('"', "quot");
                    put('&', "amp");
                    put('<', "lt");
                    put('>', "gt");
                    put('\'', "apos");
                }
            };

        StringWriter writer = new StringWriter(text.length());

        int len = text.length();

        for (int i = 0; i < len; i++)
        {

            char ch = text.charAt(i);
            String entityName = ENTITY_MAP.get(ch);
            if (entityName == null)
            {
                if (ch > 0x7F)
                {
                    // A char above 0x7F may be a high surrogate. codePointAt joins it with its
                    // pair and i skips the low half, so U+1F600 becomes the single reference
                    // "&#128512;".
                    int codePoint = text.codePointAt(i);
                    writer.write("&#");
                    writer.write(Integer.toString(codePoint, 10));
                    writer.write(';');
                    i += Character.charCount(codePoint) - 1;
                }
                else
                {
                    writer.write(ch);
                }
            }
            else
            {
                writer.write('&');
                writer.write(entityName);
                writer.write(';');
            }
        }

        return writer.toString();
    }
}

/*
 * Static helpers that convert custom field values between the server's string forms and what the
 * UI shows or edits. Dates and times use the fixed "M/d/yyyy" and "h:mm a" patterns with
 * Locale.ROOT, and a zero millisecond value stands for "no value". URL values are stored as a
 * single anchor element whose href holds the address and whose text holds the link text;
 * parseUrlFieldValue splits that into a (text, address) pair for display and editing, and
 * getUrlFieldServerValue rebuilds it. getDisplayableValue switches on the field type to turn a raw
 * stored string into a localized display string.
 */
package com.mibetro.corrigonet.ui.customfields;

import androidx.core.util.Pair;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.JCServiceTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.staticdata.CustomFieldType;

import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class CfTools {
  /**
   * Approximate cap used only for TEXT values, and only when getDisplayableValue is asked to
   * truncate.
   */
  private static final int TEXT_FIELD_TRUNCATED_VIEW_APPROX_MAX_LENGTH = 256;
  public static final int TEXT_FIELD_MAX_LENGTH = 3 * 1024;
  public static final int STRING_FIELD_MAX_LENGTH = 256;

  public static final int URL_MAX_DISPLAYABLE_LENGTH = 100;

  private static final String TAG = "CfTools";
  private static final String SERVER_DATE_FORMAT = "M/d/yyyy";
  private static final String SERVER_TIME_FORMAT = "h:mm a";
  private static final SimpleDateFormat SERVER_DATE_FORMATTER = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ROOT);
  private static final SimpleDateFormat SERVER_TIME_FORMATTER = new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.ROOT);
  private static final String URL_VALUE_MARKUP_FORMAT = "<a href=\"%1$s\">%2$s</a>";
  /**
   * Formatting with two empty arguments leaves only the wrapper markup, whose length is the
   * anchor's overhead.
   */
  private static final String URL_VALUE_MARKUP = String.format(Locale.ROOT, URL_VALUE_MARKUP_FORMAT, "", "");

  /**
   * The wrapper is 11 characters for the opening tag plus 4 for the closing tag, so this is 1024 -
   * 15 = 1009 characters left for address and link text.
   */
  public static final int WO_CF_URL_MAX_LENGTH = 1024 - URL_VALUE_MARKUP.length();

  private CfTools() {
  }

  public static Date parseTimeValueFromServerString(String onlineServerValue) {
    if (StringTools.isEmpty(onlineServerValue)) {
      return null;
    }

    // The ParsePosition overload returns null instead of throwing when the text doesn't match, so
    // callers treat null as "unparsable"; only time-of-day fields are set, leaving the date part
    // at the epoch day.
    return SERVER_TIME_FORMATTER.parse(onlineServerValue, new ParsePosition(0));
  }

  public static Date parseDateValueFromServerString(String onlineServerValue) {
    if (StringTools.isEmpty(onlineServerValue)) {
      return null;
    }

    return SERVER_DATE_FORMATTER.parse(onlineServerValue, new ParsePosition(0));
  }

  public static long getEditDateValueFromServerString(String onlineServerValue) {
    Date dateValue = parseDateValueFromServerString(onlineServerValue);
    // An empty or unparsable stored value makes the editor start at the current local time instead
    // of failing.
    return (dateValue != null) ? dateValue.getTime() : CurrentTimeProvider.currentLocalTime();
  }

  public static long getEditTimeValueFromServerString(String onlineServerValue) {
    Date timeValue = parseTimeValueFromServerString(onlineServerValue);
    return (timeValue != null) ? timeValue.getTime() : CurrentTimeProvider.currentLocalTime();
  }

  public static String getServerStringForDate(long edittedValue) {
    // Zero maps to an empty string, which is how a cleared value is sent to the server.
    return (edittedValue != 0) ? SERVER_DATE_FORMATTER.format(new Date(edittedValue)) : "";
  }

  public static String getServerStringForTime(long edittedValue) {
    return (edittedValue != 0) ? SERVER_TIME_FORMATTER.format(new Date(edittedValue)) : "";
  }

  public static LS getDisplayableValue(String value, CustomFieldType dataType, CurrencyContext currencyContext, boolean truncate) {
    // Pick lists are not supported here
    if (CustomFieldType.PICK_LIST == dataType) {
      throw new IllegalArgumentException("Pick list is not supported as a type param");
    }

    if (StringTools.isEmpty(value)) {
      return LS.EMPTY_STRING;
    }
    // With no type the raw text is returned untrimmed.
    if (null == dataType) {
      return LS.fromString(value);
    }

    final int valueId;
    switch (dataType) {
      case BOOL:
        // Only the exact string "1" shows yes; any other non-empty value, such as "0" or "true",
        // shows no.
        valueId = "1".equals(value) ? R.string.yes : R.string.no;
        return LS.fromResId(valueId);
      case MONEY:
        try {
          // BigDecimal rejects surrounding spaces and non-numeric text, so " 12 " falls back to
          // showing the trimmed raw text "12" without money formatting.
          return LS.formatMoney(new BigDecimal(value), currencyContext);
        }
        catch (NumberFormatException e) {
          return LS.fromString(value.trim());
        }
      case INTEGER:
        try {
          return LS.formatDecimalCustomField(new BigDecimal(value));
        }
        catch (NumberFormatException e) {
          return LS.fromString(value.trim());
        }
      case FLOAT:
        try {
          return LS.formatDecimalCustomField(new BigDecimal(value));
        }
        catch (NumberFormatException e) {
          return LS.fromString(value.trim());
        }
      case DATE:
        final Date dateValue = parseDateValueFromServerString(value);
        // A value that doesn't match the server date pattern is shown as stored, untrimmed.
        return (dateValue == null) ? LS.fromString(value) : DateTools.formatDate(dateValue.getTime());
      case TIME:
        final Date timeValue = parseTimeValueFromServerString(value);
        return (timeValue == null) ? LS.fromString(value) : DateTools.formatTime(timeValue.getTime());
      case URL:
        return LS.fromString(getUrlFieldDisplayableValue(value));
      case TEXT:
        String str = value.trim();
        if (truncate) {
          // Only TEXT values are ever shortened; every other type ignores the truncate flag.
          str = StringTools.truncateStringSmart(str, TEXT_FIELD_TRUNCATED_VIEW_APPROX_MAX_LENGTH);
        }
        return LS.fromString(str);
      default:
        return LS.fromString(value.trim());
    }
  }

  /**
   * Returns (link text, address). Empty input gives two empty strings; input that isn't an anchor
   * element leaves the link text null and uses the whole input as the address, so `<a
   * href="p">Docs</a>` yields ("Docs", "p") and plain "p" yields (null, "p").
   */
  private static Pair<String, String> parseUrlFieldValue(String urlFieldValue) {
    if (StringTools.isEmpty(urlFieldValue)) return new Pair<>("", "");

    String value = urlFieldValue;
    String linkText = null;
    try {
      final XmlResponseElement ref = XmlResponseElement.createFromString(urlFieldValue);
      ref.requireStartTag("a");
      value = ref.getAttributeValue("href");
      linkText = ref.nextText();
    }
    catch (XmlResponseElement.XmlResponseParseException e) {
      // Malformed markup is logged and the raw string is kept as the address rather than failing
      // the display.
      Timber.e(e, "Failed to parse URL custom field value: %s", urlFieldValue);
      value = urlFieldValue;
      linkText = null;
    }

    return new Pair<>(linkText, value);
  }

  public static String getUrlFieldDisplayableValue(String urlFieldValue) {
    String result = getUrlFieldDisplayableValueImpl(urlFieldValue);
    return StringTools.truncateString(result, URL_MAX_DISPLAYABLE_LENGTH, true);
  }

  private static String getUrlFieldDisplayableValueImpl(String urlFieldValue) {
    Pair<String, String> parts = parseUrlFieldValue(urlFieldValue);
    // Prefers the link text and falls back to the address when the text is null or empty, so plain
    // non-markup values display as themselves.
    return StringTools.isEmpty(parts.first) ? parts.second : parts.first;
  }

  public static String getUrlFieldDisplayableValueForEditing(String urlFieldValue) {
    Pair<String, String> parts = parseUrlFieldValue(urlFieldValue);
    // Null for non-markup input and an empty string for empty input, so callers must handle both.
    return parts.first;
  }

  public static String getUrlFieldValue(String urlFieldValue) {
    Pair<String, String> parts = parseUrlFieldValue(urlFieldValue);
    return parts.second;
  }

  public static String getUrlFieldServerValue(String urlText, String urlValue) {
    // The address fills the href and the text fills the element body; both are XML-escaped so
    // quotes or angle brackets in them can't break the markup that parseUrlFieldValue reads back.
    return String.format(Locale.ROOT, URL_VALUE_MARKUP_FORMAT,
        JCServiceTools.escapeXml(urlValue), JCServiceTools.escapeXml(urlText));
  }
}

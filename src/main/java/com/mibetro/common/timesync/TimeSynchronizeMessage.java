/*
 * Builds a time sync request carrying the device clock and time zone. From the server's reply it
 * estimates how far the device clock is from server UTC and stores that bias in the context. The
 * send time kept in fillRequest is read back in handleResponse, so both calls must run on the same
 * instance in that order.
 */
package com.mibetro.common.timesync;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.Tools;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.settings.KnownTimeTrackedActions;
import com.mibetro.common.settings.UserSettingsManager;
import com.mibetro.common.utils.tools.DateTools;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

public class TimeSynchronizeMessage extends BaseSingleMessage {

  /**
   * 24 hours in milliseconds.
   */
  private static final long SEND_DEVICE_INFO_INTERVAL = 86400000L;
  /**
   * Device time at the end of fillRequest; it stays 0 if handleResponse runs without a prior
   * fillRequest.
   */
  private long _tClientSend;

  @Override
  public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
    request.attributeLocalTime("tl", CurrentTimeProvider.currentLocalTime());
    request.attributeServerUtcTime("ut", CurrentTimeProvider.currentLocalTime());
    request.attributeServerUtcTime("uts", getContext().currentServerUtcTime());

    TimeZone tz = TimeZone.getDefault();
    boolean isDst = tz.inDaylightTime(new Date(CurrentTimeProvider.currentLocalTime()));  // true if DST
    BigDecimal tzo_ = BigDecimal.valueOf(3600000L);
    request.attribute("tz_ns", tz.getDisplayName(isDst, TimeZone.SHORT, Locale.US));
    request.attribute("tz_dst", isDst);
    // Each hour offset is the millisecond offset divided by 3600000 to two decimals, rounded away
    // from zero; a raw offset of 19800000 gives "5.50". tz_or leaves out daylight saving, while
    // tz_o includes it for the current time.
    request.attribute("tz_or", BigDecimal.valueOf(tz.getRawOffset()).divide(tzo_, 2, BigDecimal.ROUND_UP).toPlainString());
    request.attribute("tz_o", BigDecimal.valueOf(tz.getOffset(CurrentTimeProvider.currentLocalTime())).divide(tzo_, 2, BigDecimal.ROUND_UP).toPlainString());

    // send device info only once a day
    UserSettingsManager settings = getContext().getUserSettingsManager();
    if (settings.isEnoughTimeSinceLastAction(KnownTimeTrackedActions.SEND_DEVICE_INFO, SEND_DEVICE_INFO_INTERVAL)) {
      request.attribute("di", Tools.getDeviceInfoForServerLog(getContext().getAndroidContext()));
      // The action time is recorded when the request is filled, not when the server answers.
      settings.updateLastActionTime(KnownTimeTrackedActions.SEND_DEVICE_INFO);
    }

    // Taken last so that the time spent filling the request is not counted as part of the round
    // trip.
    _tClientSend = CurrentTimeProvider.currentLocalTime();        // set before sending
  }

  @Override
  public void handleResponse(XmlResponseElement rootElement) throws MissingLocalObjectException {
    super.handleResponse(rootElement);
    long currentLocalTime = CurrentTimeProvider.currentLocalTime();
    long tUtcServer = rootElement.getUtcDateAttribute("ut");
    long tServerLocal = rootElement.getDateAttribute("st");
    long utcBias = count(currentLocalTime, _tClientSend, tUtcServer, tServerLocal);
    getContext().setServerUtcTimeOffsetMilliseconds(utcBias);
  }

  private long count(long tClientReceive, long tClientSend, long tUtcServer, long tServerLocal) {
    {
      Timber.d(TAG, "client send request tClientSend: " + DateTools.formatUtcDateTime_Debug(tClientSend) + " local "
          + DateTools.formatDateTime_Debug(tClientSend));
      Timber.d(TAG, "server UTC send response tUtcServer: " + DateTools.formatUtcDateTime_Debug(tUtcServer) + " server local "
          + DateTools.formatDateTime_Debug(tServerLocal));
      Timber.d("client receive response tClientReceive: %s", DateTools.formatUtcDateTime_Debug(tClientReceive));
    }

    // Assumes the server read its clock halfway through the round trip: send 1000, receive 1200
    // and server UTC 5100 give a midpoint of 1100 and a bias of 4000.
    long utcBias = tUtcServer - (tClientReceive + tClientSend) / 2;

    // timezone offset
    TimeZone tz = TimeZone.getDefault();
    BigDecimal tzo_ = BigDecimal.valueOf(3600000L);
    BigDecimal tzo60 = BigDecimal.valueOf(60000L);
    boolean isDst = tz.inDaylightTime(new Date(CurrentTimeProvider.currentLocalTime()));  // true if DST
    int tzo = Calendar.getInstance().getTimeZone().getOffset(CurrentTimeProvider.currentLocalTime());

    // logging of big local time offset
    if (Math.abs(utcBias) > 15 * 60000L) {
      // A bias beyond 15 minutes (900000 ms) is logged as an error in minutes, but it is still
      // returned and stored.
      Timber.e(TAG, "!!! Local time is incorrect "
          + BigDecimal.valueOf(utcBias).divide(tzo60, 3, BigDecimal.ROUND_UP).toPlainString() + "m");
    }

    Timber.d(
        TAG,
        "Utc Offset "
            + BigDecimal.valueOf(utcBias).divide(tzo_, 2, BigDecimal.ROUND_UP).toPlainString()
            + "h" + " = "
            + BigDecimal.valueOf(utcBias).divide(tzo60, 3, BigDecimal.ROUND_UP).toPlainString()
            + "m; tzo = " + BigDecimal.valueOf(tzo).divide(tzo_, 2, BigDecimal.ROUND_UP).toPlainString() + " TimeZone = '"
            + tz.getDisplayName(isDst, TimeZone.LONG, Locale.US) + "'");
    // The time zone values above only feed the log; the result is the bias alone.
    return utcBias;
  }

  @Override
  public String getTagName() {
    return "ts";
  }
}

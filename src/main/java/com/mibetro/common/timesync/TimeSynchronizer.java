/*
 * Persists the bias as a decimal string under OFFSET_KEY in user settings, so each read and write
 * goes through the settings manager.
 */
package com.mibetro.common.timesync;

import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;

public class TimeSynchronizer extends AbstractTimeSynchronizer {
  public static final String OFFSET_KEY = "time.synch.offset";

  public TimeSynchronizer(MibetroContext context) {
    super(context);
  }

  @Override
  public long getUtcBiasInMillisecs() {
    String offsetString = _context.getUserSettingsManager().getString(OFFSET_KEY);
    // Before any sync the value is absent, giving a bias of 0; a stored non-numeric string makes
    // parseLong throw NumberFormatException.
    if (StringTools.isEmpty(offsetString)) {
      return 0;
    } else {
      return Long.parseLong(offsetString);
    }
  }

  @Override
  public void setServerUtcTimeOffsetMilliseconds(long utcTimeOffsetMilliseconds) {
    _context.getUserSettingsManager().set(OFFSET_KEY, Long.toString(utcTimeOffsetMilliseconds));
  }
}

/*
 * Converts device-clock time to server UTC by adding a bias in milliseconds that subclasses store
 * and return; currentServerUtcTime applies it to the current local time.
 */
package com.mibetro.common.timesync;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.corrigonet.MibetroContext;

public abstract class AbstractTimeSynchronizer {

  protected final MibetroContext _context;
  public AbstractTimeSynchronizer(MibetroContext context) {
    _context = context;
  }

  public abstract void setServerUtcTimeOffsetMilliseconds(long utcTimeOffsetMilliseconds);

  public abstract long getUtcBiasInMillisecs();

  public long currentServerUtcTime() {
    return convertToServerUtcTime(CurrentTimeProvider.currentLocalTime());
  }

  /**
   * Example: local time 1100 with a bias of 4000 gives 5100.
   */
  public long convertToServerUtcTime(long localTime) {
    return localTime + getUtcBiasInMillisecs();
  }
}

/*
 * Returns wall-clock milliseconds through a replaceable static provider, so setProvider can swap
 * in a subclass that overrides currentLocalTimeImpl and resetCurrentProvider restores the system
 * clock.
 */
package com.mibetro.common;

@Deprecated
public class CurrentTimeProvider {
  private static CurrentTimeProvider _provider = new CurrentTimeProvider();
  
  public static void setProvider(CurrentTimeProvider provider) {
    _provider = provider;
  }
  
  public static void resetCurrentProvider() {
    setProvider(new CurrentTimeProvider());
  }
  
  public static long currentLocalTime() {
    return _provider.currentLocalTimeImpl();
  }
  
  public long currentLocalTimeImpl() {
    return System.currentTimeMillis();
  }
}

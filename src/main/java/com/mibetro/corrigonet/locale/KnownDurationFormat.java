/*
 * E.g. 26 hours prints as 1:02:00 with Duration and as 26:00 with DurationUnrolled.
 */
package com.mibetro.corrigonet.locale;

/**
 * Duration prints days:hours:minutes (hours:minutes under one day), DurationUnrolled always hours:minutes.
 */
public enum KnownDurationFormat {
    Duration,
    DurationUnrolled
}

/*
 * Date styles that Formatter's date and interval methods switch on.
 */
package com.mibetro.corrigonet.locale;

public enum KnownDateFormat {
    DateFull,
    Date,
    Time,
    DateTime,
    DateTimeRelative
}

/*
 * Selects how Formatter.formatMoney sets fraction digits and rounding.
 */
package com.mibetro.corrigonet.locale;

public enum KnownCurrencyFormat {
    Money,
    MoneyInteger,
    Rate
}

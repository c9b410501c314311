/*
 * Three read-only properties of a currency that money formatting reads.
 */
package com.mibetro.corrigonet.locale.currency;

/**
 * What money formatting needs of a currency: its locale id, symbol and digit count.
 */
public interface CurrencyDataHolder {
    int getWinLocaleId();

    String getSymbol();

    int getDecimalDigits();
}

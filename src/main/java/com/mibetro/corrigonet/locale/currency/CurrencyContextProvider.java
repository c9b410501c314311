/*
 * Gives callers the one currency context that all of the object's amounts share.
 */
package com.mibetro.corrigonet.locale.currency;

/**
 * An object whose amounts are in one currency.
 */
public interface CurrencyContextProvider {
    CurrencyContext getCurrencyContext();
}

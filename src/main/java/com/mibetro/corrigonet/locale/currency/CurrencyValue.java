/*
 * Immutable pairing of a BigDecimal amount with its currency context; both fields are final and
 * set only in the constructor.
 */
package com.mibetro.corrigonet.locale.currency;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An amount together with its currency. Stored serialized (NTE limits, workflow settings, parcels).
 */
public class CurrencyValue implements Serializable {
    /**
     * Stored values are checked against this id when read, so changing it makes values serialized
     * earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    private final BigDecimal _value;
    /**
     * Serialized along with the amount, so a non-null CurrencyContext must itself be Serializable
     * or writing fails.
     */
    private final CurrencyContext _currencyContext;

    public CurrencyValue(BigDecimal value, CurrencyContext currencyContext) {
        _value = value;
        _currencyContext = currencyContext;
    }

    public BigDecimal getValue() {
        return _value;
    }

    public CurrencyContext getCurrencyContext() {
        return _currencyContext;
    }

    @Override
    public String toString() {
        return "CurrencyValue{" +
                "_value=" + _value +
                ", _currencyContext=" + _currencyContext +
                '}';
    }
}

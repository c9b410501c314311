/*
 * Holds a currency's locale id, symbol and decimal-digit count, read either from a "cur" response
 * element or from saved ApplicationState; saveState writes the same three values back.
 */
package com.mibetro.corrigonet.jcservice;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.corrigonet.locale.currency.CurrencyDataHolder;

import java.io.Serializable;

public class CurrencyLocale implements CurrencyDataHolder, Serializable {

    private static final long serialVersionUID = -430197011520370404L;

    private final int _winLocaleId;
    private final String _symbol;
    private final int _decimalDigits;

    /**
     * requireStartTag checks the element name before reading; "dd" falls back to 2 when absent,
     * while "win_id" has no fallback.
     */
    public CurrencyLocale(final XmlResponseElement element) {
        element.requireStartTag("cur");

        _winLocaleId = element.getIntAttribute("win_id");
        _symbol = element.getAttributeValue("sym");
        _decimalDigits = element.getIntAttribute("dd", 2);
    }

    /**
     * Reads exactly the three values saveState writes, so the two must change together.
     */
    public CurrencyLocale(final ApplicationState state) {
        _winLocaleId = state.getCurrencyWinLocaleId();
        _symbol = state.getCurrencySymbol();
        _decimalDigits = state.getCurrencyDecimalDigits();
    }

    public void saveState(final ApplicationState state) {
        state.setCurrencyWinLocaleId(_winLocaleId);
        state.setCurrencySymbol(_symbol);
        state.setCurrencyDecimalDigits(_decimalDigits);
    }

    @Override
    public int getWinLocaleId() {
        return _winLocaleId;
    }

    @Override
    public String getSymbol() {
        return _symbol;
    }

    @Override
    public int getDecimalDigits() {
        return _decimalDigits;
    }


}

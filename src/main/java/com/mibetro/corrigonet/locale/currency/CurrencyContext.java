/*
 * Wraps a currency id in which 0 stands for whatever currency the current session uses. Contexts
 * are built from XML response attributes or plain ints. Lists of per-currency amounts are parsed
 * into maps keyed by currency id. Amounts are converted between currencies using rates from static
 * data that are expressed relative to the workflow's default currency, and every conversion result
 * is rounded up to two decimals. The session-defined id is only turned into a real currency when a
 * request is filled or currency data is fetched.
 */
package com.mibetro.corrigonet.locale.currency;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.staticdata.WorkflowSettings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class CurrencyContext implements Serializable {
    private static final long serialVersionUID = -9177005714581967459L;

    private final int _currencyId;
    /**
     * Sentinel id meaning "the session's currency"; it is also the fallback when a response lacks
     * the currency attribute.
     */
    private static final int SESSION_DEFINED_CURRENCY_ID = 0;

    private CurrencyContext(int currencyId) {
        _currencyId = currencyId;
    }

    private static CurrencyContext getSessionDefinedCurrencyContext() {
        return new CurrencyContext(SESSION_DEFINED_CURRENCY_ID);
    }

    public static CurrencyContext fromResponse(XmlResponseElement response) {
        // A response without "xcur" gives a session-defined context.
        int currencyId = response.getIntAttribute("xcur", SESSION_DEFINED_CURRENCY_ID);
        return new CurrencyContext(currencyId);
    }

    public static CurrencyContext fromWfsResponse(XmlResponseElement response) {
        // Workflow settings responses carry the id under "idcur" instead of "xcur", with the same
        // fallback to 0.
        int currencyId = response.getIntAttribute("idcur", SESSION_DEFINED_CURRENCY_ID);
        return new CurrencyContext(currencyId);
    }

    public static CurrencyContext fromInt(int currencyId) {
        return new CurrencyContext(currencyId);
    }

    /**
     * Each "val" child becomes one entry keyed by its currency id. Children with the same id
     * overwrite earlier ones, children without "xcur" land under key 0, and a response with no
     * "val" children yields an empty map.
     */
    public static HashMap<Integer, CurrencyValue> parseMultiCurrencyValue(XmlResponseElement response) {
        HashMap<Integer, CurrencyValue> result = new HashMap<Integer, CurrencyValue>();
        for (XmlResponseElement val : response.getChildren("val")) {
            CurrencyValue currencyValue = new CurrencyValue(val.getDecimalAttribute("val"),
                    CurrencyContext.fromResponse(val));
            result.put(currencyValue.getCurrencyContext().getCurrencyId(), currencyValue);
        }
        return result;
    }

    /**
     * Lookup order: an exact entry for the requested currency, then the default currency's entry
     * converted, then zero in the requested currency. Entries in other non-default currencies are
     * never used as a conversion source here.
     */
    public static CurrencyValue getMultiCurrencyValue(WorkflowSettings workflowSettings, StaticDataManager staticData, Map<Integer, CurrencyValue> origin, CurrencyContext currency) {
        CurrencyValue result = origin.get(currency.getCurrencyId());
        if (result != null) {
            return result;
        }
        //conversion is needed.
        CurrencyValue value = origin.get(workflowSettings.getDefaultCurrencyContext().getCurrencyId());
        if (value != null) {
            return convertFromDefaultCurrency(staticData, value, currency);
        }
        return new CurrencyValue(BigDecimal.ZERO, currency);
    }

    private static CurrencyValue convertFromDefaultCurrency(StaticDataManager staticData,
                                                            CurrencyValue defaultCurrencyValue, CurrencyContext currency) {
        BigDecimal rate = staticData.getRateByCurrencyId(currency.getCurrencyId());
        // Example: 10.00 in the default currency at rate 1.2345 gives 12.345, and RoundingMode.UP
        // rounds away from zero, so the result is 12.35.
        BigDecimal newVal = defaultCurrencyValue.getValue().multiply(rate).setScale(2, RoundingMode.UP);
        return new CurrencyValue(newVal, currency);
    }

    /**
     * Public entry point that returns only the converted amount, dropping the target context.
     */
    public static BigDecimal convertCurrency(BaseContext ctx, BigDecimal value, CurrencyContext fromCurrency, CurrencyContext toCurrency) {
        return convertCurrency(ctx, new CurrencyValue(value, fromCurrency), toCurrency).getValue();
    }

    private static CurrencyValue convertCurrency(BaseContext ctx, CurrencyValue currencyValue, CurrencyContext currency) {
        //There are 3 convertible cases
        //1) from default currency to non-default, multiply
        //2) from non-default to default, divide
        //3) from one generic currency to another, multiply by the target rate, then divide by the source rate
        StaticDataManager staticData = ctx.getStaticData();
        // The source is tested first, so when both sides are the default currency, case 1 runs and
        // multiplies by the default currency's own rate.
        CurrencyContext defaultCurrencyContext = ctx.getWorkflowSettings().getDefaultCurrencyContext();
        if (currencyValue.getCurrencyContext().isSameCurrency(defaultCurrencyContext)) { //Case 1
            BigDecimal rate = staticData.getRateByCurrencyId(currency.getCurrencyId());
            BigDecimal newAmount = currencyValue.getValue().multiply(rate).setScale(2, RoundingMode.UP);
            return new CurrencyValue(newAmount, currency);
        } else if (currency.isSameCurrency(defaultCurrencyContext)) { //Case 2
            BigDecimal rate = staticData.getRateByCurrencyId(currencyValue.getCurrencyContext().getCurrencyId());
            // Scale 2 with rounding up; a zero rate makes BigDecimal.divide throw
            // ArithmeticException.
            BigDecimal newAmount = currencyValue.getValue().divide(rate, 2, RoundingMode.UP);
            return new CurrencyValue(newAmount, currency);
        } else { //Case 3
            BigDecimal toRate = staticData.getRateByCurrencyId(currency.getCurrencyId());
            BigDecimal fromRate = staticData.getRateByCurrencyId(currencyValue.getCurrencyContext().getCurrencyId());
            // Multiplying before dividing defers rounding to the single final step; for example,
            // 100 with toRate 2 and fromRate 4 gives 200 / 4 = 50.00.
            BigDecimal newAmount = currencyValue.getValue().multiply(toRate).divide(fromRate, 2, RoundingMode.UP);
            return new CurrencyValue(newAmount, currency);
        }
    }

    /**
     * Wraps one amount as a multi-currency map holding a single entry under the session-defined
     * key 0.
     */
    public static HashMap<Integer, CurrencyValue> nte2MultiNte(BigDecimal nte) {
        HashMap<Integer, CurrencyValue> result = new HashMap<Integer, CurrencyValue>();
        result.put(SESSION_DEFINED_CURRENCY_ID, new CurrencyValue(nte, getSessionDefinedCurrencyContext()));
        return result;
    }

    public int getCurrencyId() {
        return _currencyId;
    }

    private boolean isSessionDefined() {
        return _currencyId == SESSION_DEFINED_CURRENCY_ID;
    }

    /**
     * Compares raw ids, so a session-defined context matches only another id of 0, not the
     * session's actual currency.
     */
    public boolean isSameCurrency(CurrencyContext other) {
        return _currencyId == other.getCurrencyId();
    }

    public void fillRequest(BaseContext ctx, XmlRequest request) {
        // Session-defined contexts send the session currency locale's id; others send their own
        // id.
        request.attribute("xcur", isSessionDefined() ? ctx.getSession().getCurrencyLocale().getWinLocaleId() : _currencyId);
    }

    public CurrencyDataHolder getCurrencyDataHolder(BaseContext ctx) {
        // Session-defined contexts use the session's currency locale; any other id is looked up in
        // static data.
        return isSessionDefined() ? ctx.getSession().getCurrencyLocale() :
                ctx.getStaticData().getCurrencyOrUnknown(_currencyId);
    }

    @Override
    public String toString() {
        return "CurrencyContext{" +
                "_currencyId=" + _currencyId +
                '}';
    }
}

/*
 * Maps the ASCII '.' and ',' onto a locale's decimal separator when that locale uses neither of
 * them, and parses user text into a BigDecimal with the context's format locale.
 */
package com.mibetro.common.ui.inputfilters;

import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

public class DecimalInputHelper {
    private DecimalInputHelper() {
    }

    /**
     * Example: a locale whose separators are ',' and '.' gets no alternatives; one whose decimal
     * and grouping separators are both other characters gets ".,", so either key is read as its
     * decimal separator.
     */
    public static String getAlternativeDecimalSeparators(char decimalSeparator, char groupingSeparator) {
        if ((".,".indexOf(decimalSeparator) != -1) || (".,".indexOf(groupingSeparator) != -1)) {
            // no alternatives when the locale already uses '.' or ',' as a separator
            return "";
        }

        return ".,";
    }

    /**
     * Each alternative character is replaced by decimalSeparator in turn; an empty alternatives
     * string leaves input unchanged.
     */
    public static String normalizeDecimalSeparators(String input, char decimalSeparator, String alternativeDecimalSeparators) {
        char[] alternativeDecimalSeparatorChars = StringTools.stringOrEmpty(alternativeDecimalSeparators).toCharArray();
        int alternativeDecimalSeparatorsLen = alternativeDecimalSeparatorChars.length;
        for (int i = 0; i < alternativeDecimalSeparatorsLen; i++) {
            input = input.replace(alternativeDecimalSeparatorChars[i], decimalSeparator);
        }
        return input;
    }

    public static String normalizeDecimalSeparators(String input, MibetroContext context) {
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(context.getFormatLocale());
        char decimalSeparator = dfs.getDecimalSeparator();
        char groupingSeparator = dfs.getGroupingSeparator();

        String alternativeDecimalSeparators = getAlternativeDecimalSeparators(decimalSeparator, groupingSeparator);

        return normalizeDecimalSeparators(input, decimalSeparator, alternativeDecimalSeparators);
    }

    /**
     * setParseBigDecimal makes parse return a BigDecimal instead of a double.
     * DecimalFormat.parse(String) reads from the start and may stop before the end; it throws
     * ParseException only when nothing at the start can be parsed.
     */
    public static BigDecimal parseDecimal(String valueStr, MibetroContext context) throws ParseException {
        DecimalFormat df = new DecimalFormat();
        df.setDecimalFormatSymbols(new DecimalFormatSymbols(context.getFormatLocale()));
        df.setParseBigDecimal(true);
        return (BigDecimal) df.parse(normalizeDecimalSeparators(valueStr, context));
    }
}

/*
 * Accepts digits, and optionally a minus sign and a decimal separator, using the context's format
 * locale. The constructor fixes the sign character, separator, alternative separators and accepted
 * characters once. filter first drops characters outside that set through NumberKeyListener, then
 * removes a sign that is not at the very start and any second decimal separator, judging against
 * both the existing text and the insertion. DecimalInputFilter extends it and reuses its separator
 * helpers.
 */
package com.mibetro.common.ui.inputfilters;

import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.Formatter;

import java.text.DecimalFormatSymbols;

public class LocalizedDecimalKeyListener extends NumberKeyListener {
    private final boolean _allowSign, _allowDecimalPoint;
    private final char _signChar, _decimalSeparator;
    private final String _alternativeDecimalSeparators;
    private final char[] _accepted;

    /**
     * The sign comes from the formatter, while separators come from DecimalFormatSymbols for the
     * formatter's locale.
     */
    public LocalizedDecimalKeyListener(MibetroContext context, boolean allowSigned, boolean allowDecimal) {
        _allowSign = allowSigned;
        _allowDecimalPoint = allowDecimal;

        Formatter formatter = context.getFormatter();
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(formatter.getFormatLocale());
        
        _signChar = formatter.getMinusSign();
        _decimalSeparator = dfs.getDecimalSeparator();
        _alternativeDecimalSeparators = DecimalInputHelper.getAlternativeDecimalSeparators(_decimalSeparator, dfs.getGroupingSeparator());

        _accepted = createAcceptedCharsArray(dfs, _allowSign, _signChar, _allowDecimalPoint, _decimalSeparator, _alternativeDecimalSeparators);
    }

    /**
     * ASCII digits are always accepted; a locale with a different zero digit adds its own ten
     * digits as well. Alternative separators are accepted only when the decimal point is.
     */
    private static char[] createAcceptedCharsArray(DecimalFormatSymbols dfs, boolean allowSign, char signChar, boolean allowDecimalPoint, char decimalSeparator, String alternativeDecimalSeparators) {
        StringBuilder acceptedCharsBuilder = new StringBuilder();

        appendDecimalDigits(acceptedCharsBuilder, '0');
        char zeroDigit = dfs.getZeroDigit();
        if (zeroDigit != '0') {
            appendDecimalDigits(acceptedCharsBuilder, zeroDigit);
        }

        if (allowSign) {
            acceptedCharsBuilder.append(signChar);
        }

        if (allowDecimalPoint) {
            acceptedCharsBuilder.append(decimalSeparator);
            if (!StringTools.isEmpty(alternativeDecimalSeparators)) {
                acceptedCharsBuilder.append(alternativeDecimalSeparators);
            }
        }
        return acceptedCharsBuilder.toString().toCharArray();
    }

    /**
     * Appends ten consecutive characters starting at the given zero; '0' gives "0123456789".
     */
    private static void appendDecimalDigits(StringBuilder sb, char decimalDigitZero) {
        for (char ch = decimalDigitZero; ch < decimalDigitZero + 10; ch++) {
            sb.append(ch);
        }
    }

    private boolean isSignChar(char c) {
        return c == _signChar;
    }

    /**
     * Alternative separators count as separators here, so a typed '.' in a locale using another
     * separator still uses up the single allowed one.
     */
    private boolean isDecimalSeparator(char c) {
        return c == _decimalSeparator || StringTools.stringOrEmpty(_alternativeDecimalSeparators).indexOf(c) != -1;
    }

    public char getSignChar() {
        return _signChar;
    }

    public char getDecimalSeparator() {
        return _decimalSeparator;
    }

    public String normalizeDecimalSeparators(String input) {
        return DecimalInputHelper.normalizeDecimalSeparators(input, _decimalSeparator, _alternativeDecimalSeparators);
    }

    @Override
    public char[] getAcceptedChars() {
        return _accepted;
    }

    /**
     * Sign and decimal flags follow the constructor settings, so the requested keyboard matches
     * the characters the filter accepts.
     */
    @Override
    public int getInputType() {
        int inputType = _allowSign ? (InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_SIGNED) : InputType.TYPE_CLASS_NUMBER;

        if (_allowDecimalPoint) {
            inputType = inputType | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }

        return inputType;
    }

    /**
     * Returns null to keep the insertion, "" to drop it, or a stripped copy of the inserted range.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence superSource = super.filter(source, start, end, dest, dstart, dend);

        // nothing more to check when neither sign nor decimal point is allowed
        if (!_allowSign && !_allowDecimalPoint) {
            return superSource;
        }

        // Later checks work on the superclass output, with indexes reset to cover all of it.
        if (superSource != null) {
            source = superSource;
            end = superSource.length();
            start = 0;
        }

        // These indexes serve only as found flags (>= 0); the replaced range dest[dstart, dend) is
        // not scanned because the edit overwrites it.
        int signCharIndexInDest = -1;
        int decimalSeparatorIndexInDest = -1;
        int len = dest.length();

        /*
         * Find out if the existing text has a sign char or decimal separator.
         */

        for (int i = 0; i < dstart; i++) {
            char c = dest.charAt(i);

            if (isSignChar(c)) {
                signCharIndexInDest = i;
            } else if (isDecimalSeparator(c)) {
                decimalSeparatorIndexInDest = i;
            }
        }

        for (int i = dend; i < len; i++) {
            char c = dest.charAt(i);

            if (isSignChar(c)) {
                return "";  // Nothing can be inserted in front of a '-'.
            } else if (isDecimalSeparator(c)) {
                decimalSeparatorIndexInDest = i;
            }
        }

        /*
         * See if the replacement string has a sign char or decimal separator.
         */

        SpannableStringBuilder stripped = null;
        // Walks the insertion backwards so deletions do not shift indexes still to be visited;
        // among repeated separators the last one is kept. A sign survives only as the first
        // inserted character at position 0 with no sign before it. Example: dest "1.5" with "."
        // typed at the end finds the separator at 1, strips the single character and returns "".
        for (int i = end - 1; i >= start; i--) {
            char c = source.charAt(i);
            boolean strip = false;

            if (isSignChar(c)) {
                if (i != start || dstart != 0 || signCharIndexInDest >= 0) {
                    strip = true;
                } else {
                    signCharIndexInDest = i;
                }
            } else if (isDecimalSeparator(c)) {
                if (decimalSeparatorIndexInDest < 0) {
                    decimalSeparatorIndexInDest = i;
                } else {
                    strip = true;
                }
            }

            if (strip) {
                if (end == start + 1) {
                    return "";  // Only one character, and it was stripped.
                }

                if (stripped == null) {
                    // The copy is made only at the first strip, and indexes into it are offset by
                    // start.
                    stripped = new SpannableStringBuilder(source, start, end);
                }

                stripped.delete(i - start, i + 1 - start);
            }
        }

        if (stripped != null) {
            return stripped;
        } else if (superSource != null) {
            return superSource;
        } else {
            return null;
        }
    }
}

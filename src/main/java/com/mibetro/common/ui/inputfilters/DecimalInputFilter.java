/*
 * Restricts edits in a numeric text field to values within configured digit counts and numeric
 * bounds, on top of the locale-aware character rules of LocalizedDecimalKeyListener. Factory
 * methods configure a self-typed builder, whose settings are copied into the filter. For each
 * edit, filter first lets the superclass strip disallowed or duplicate signs and separators, then
 * builds the full text the field would hold and runs isValid on it: total length, digits after the
 * separator, digits before it, then parsing with DecimalInputHelper and the min/max bounds. A
 * rejected edit leaves the field unchanged.
 */
package com.mibetro.common.ui.inputfilters;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.KeyListener;

import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Locale;

public class DecimalInputFilter extends LocalizedDecimalKeyListener {
    /**
     * Zero for any length limit means that limit is not checked; setAfterDot(0) also lands on this
     * value, so checkAfterDot then accepts any number of fraction digits.
     */
    private static final int IGNORE_CHECK = 0;

    private final MibetroContext _context;

    private boolean _allowSigned;
    private boolean _allowDecimal;
    private int _totalLength;
    private int _beforeDot;
    private int _afterDot;
    private BigDecimal _minValue;
    private BigDecimal _maxValue;

    /**
     * The builder's allowSigned and allowDecimal also configure the superclass, which decides
     * which characters can be typed at all.
     */
    private DecimalInputFilter(MibetroContext context, Init<?> init) {
        super(context, init._allowSigned, init._allowDecimal);
        _context = context;

        _allowSigned = init._allowSigned;
        _allowDecimal = init._allowDecimal;
        _totalLength = init._totalLength;
        _beforeDot = init._beforeDot;
        _afterDot = init._afterDot;
        _minValue = init._minValue;
        _maxValue = init._maxValue;
    }

    /**
     * Two fraction digits are enforced by checkAfterDot and the bounds by BigDecimal comparison;
     * no before-dot limit is set, so only the bounds cap the integer part.
     */
    public static DecimalInputFilter create7xMoneyCustomFieldPrecisionFilter(MibetroContext context) {
        return new Builder()
                .setAllowSigned(true)
                .setAfterDot(2)
                .setMinValue(new BigDecimal("-99999999999.9999"))
                .setMaxValue(new BigDecimal("99999999999.9999"))
                .build(context);
    }

    public static DecimalInputFilter create7xFloatCustomFieldPrecisionFilter(MibetroContext context) {
        return new Builder()
                .setAllowSigned(true)
                .setAfterDot(6)
                .setMinValue(new BigDecimal("-100000000000"))
                .setMaxValue(new BigDecimal("100000000000"))
                .build(context);
    }

    /**
     * precision sets the allowed fraction digits, with at most seven integer digits and an
     * optional leading sign.
     */
    public static DecimalInputFilter createCostPriceFilter(MibetroContext context, int precision) {
        return new Builder()
                .setAllowSigned(true)
                .setBeforeDot(7)
                .setAfterDot(precision)
                .build(context);
    }

    public static DecimalInputFilter createMaterialsQuantityFilter(MibetroContext context) {
        return createCostQuantityFilter(context, true);
    }    
    
    public static DecimalInputFilter createCostQuantityFilter(MibetroContext context, boolean allowDecimal) {
        return new Builder()
                .setAllowSigned(false)
                .setAllowDecimal(allowDecimal)
                .setBeforeDot(7)
                .setAfterDot(2)
                .build(context);
    }

    public static DecimalInputFilter createMaterialQuantityFilter(MibetroContext context, boolean allowDecimal) {
        return new Builder()
                .setAllowSigned(false)
                .setAllowDecimal(allowDecimal)
                .setBeforeDot(14)
                .setAfterDot(5)
                .build(context);
    }

    public static DecimalInputFilter createMaterialCostFilter(MibetroContext context) {
        return new Builder()
                .setAllowSigned(true)
                .setBeforeDot(7)
                .setAfterDot(4)
                .build(context);
    }

    public static DecimalInputFilter create7xNteFilter(MibetroContext context) {
        return new Builder()
                .setAllowSigned(false)
                .setBeforeDot(9)
                .setAfterDot(2)
                .build(context);
    }

    public static DecimalInputFilter createWarrantyTermDurationFilter(MibetroContext context) {
        return new Builder()
                .setAllowSigned(false)
                .setBeforeDot(3)
                .setAfterDot(0)
                .build(context);
    }

    public static DecimalInputFilter createRefrigerantAmountKilogramsFilter(MibetroContext context, boolean isExtendedPresision) {
        return new Builder()
                .setAllowSigned(false)
                .setBeforeDot(isExtendedPresision ? 12 : 7)
                .setAfterDot(3)
                .build(context);
    }

    public static DecimalInputFilter createRefrigerantAmountPoundsFilter(MibetroContext context, boolean isExtendedPresision) {
        return new Builder()
                .setAllowSigned(false)
                .setBeforeDot(isExtendedPresision ? 12 : 7)
                .setAfterDot(0)
                .build(context);
    }

    /**
     * maxValue caps ounces at 15, so for example 16 is refused even though it fits the two-digit
     * limit.
     */
    public static DecimalInputFilter createRefrigerantAmountOuncesFilter(MibetroContext context) {
        return new Builder()
                .setAllowSigned(false)
                .setBeforeDot(2)
                .setAfterDot(0)
                .setMaxValue(new BigDecimal(15))
                .build(context);
    }

    /**
     * minValue 1 refuses 0 while still letting the field be emptied, since empty text passes
     * isValid.
     */
    public static DecimalInputFilter createAllowanceQuantityFilter(MibetroContext context) {
        return new Builder()
                .setAllowSigned(false)
                .setBeforeDot(3)
                .setAfterDot(0)
                .setMinValue(BigDecimal.ONE)
                .build(context);
    }

    /**
     * Concrete builder for the self-typed {@link Init}.
     */
    public static class Builder extends Init<Builder> {

        @Override
        public Builder self() {
            return this;
        }
    }

    /**
     * Self-typed builder base: each setter returns self(), so chained calls keep the concrete
     * subclass type. Defaults allow sign and decimal input and leave every limit and bound off.
     */
    public static abstract class Init<T extends Init<T>> {
        private boolean _allowSigned = true;
        private boolean _allowDecimal = true;
        private int _totalLength = IGNORE_CHECK;
        private int _beforeDot = IGNORE_CHECK;
        private int _afterDot = IGNORE_CHECK;
        private BigDecimal _minValue = null;
        private BigDecimal _maxValue = null;

        public T setAfterDot(int afterDot) {
            _afterDot = afterDot;
            return self();
        }

        public T setAllowDecimal(boolean allowDecimal) {
            _allowDecimal = allowDecimal;
            return self();
        }

        public T setAllowSigned(boolean allowSigned) {
            _allowSigned = allowSigned;
            return self();
        }

        public T setBeforeDot(int beforeDot) {
            _beforeDot = beforeDot;
            return self();
        }

        public T setMaxValue(BigDecimal maxValue) {
            _maxValue = maxValue;
            return self();
        }

        public T setMinValue(BigDecimal minValue) {
            _minValue = minValue;
            return self();
        }

        public T setTotalLength(int totalLength) {
            _totalLength = totalLength;
            return self();
        }

        public DecimalInputFilter build(MibetroContext context) {
            return new DecimalInputFilter(context, this);
        }

        public abstract T self();
    }

    /**
     * Builds a separate listener whose decimal permission follows afterDot rather than the
     * allowDecimal setting, so a filter with afterDot 0 gives a listener without a decimal
     * separator.
     */
    public KeyListener getKeyListener() {
        return new LocalizedDecimalKeyListener(_context, _allowSigned, _afterDot > 0);
    }

    /**
     * Returning the replaced part of dest keeps the field as it was; a valid edit returns a new
     * copy of the possibly stripped source range.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // first check our keylistener so we ensure that we only let numbers
        // start mutating the source params if we must
        final CharSequence superResult = super.filter(source, start, end, dest, dstart, dend);
        // Once the superclass has rewritten the insertion, its result replaces the source range so
        // validation sees the stripped text.
        if (superResult != null) {
            source = superResult;
            end = superResult.length();
            start = 0;
        }
        // Candidate text is dest before the edit, then the inserted text, then dest after the
        // replaced range. Example: dest "12.3" with "4" typed at the end gives "12.34".
        StringBuilder srcString = new StringBuilder();
        srcString.append(dest.subSequence(0, dstart));
        srcString.append(source.toString());
        srcString.append(dest.subSequence(dend, dest.length()));
        return isValid(srcString.toString())
                ? new SpannableStringBuilder(source, start, end)
                : dest.subSequence(dstart, dend);
    }

    /**
     * Fails when more than one separator appears or when more than afterDot characters follow it.
     * Example with afterDot 2: "12.345" has length 6 and its separator at index 2, and 6 - 2 = 4
     * exceeds 3, so it fails; "12.34" gives 3 and passes.
     */
    private boolean checkAfterDot(String str) {
        boolean result;
        if (_afterDot == IGNORE_CHECK) {
            result = true;
        } else {
            String normalizedStr = normalizeDecimalSeparators(str);
            int firstDotIndex = normalizedStr.indexOf(getDecimalSeparator());
            if (firstDotIndex == -1) {
                result = true;
            } else {
                int lastDotIndex = normalizedStr.lastIndexOf(getDecimalSeparator());
                result = firstDotIndex != lastDotIndex ? false : (normalizedStr.length() - lastDotIndex <= _afterDot + 1);
            }
        }

        return result;
    }

    /**
     * Checks run in a fixed order and the first failure decides; empty text is always valid so the
     * field can be cleared.
     */
    private boolean isValid(String input) {
        boolean result = false;
        if (StringTools.isEmpty(input)) {
            result = true;
        } else {
            input = normalizeDecimalSeparators(input);

            if (_totalLength != IGNORE_CHECK && input.length() > _totalLength) {
                result = false;
            } else {
                if (!checkAfterDot(input)) {
                    result = false;
                } else {
                    // For sign '-', beforeDot 7 and separator '.', the pattern is
                    // ^(\-)?\d{0,7}(\..*)?$: "-1234567.5" matches, "12345678" does not. The part
                    // after the separator is left to checkAfterDot.
                    if (!(_beforeDot == IGNORE_CHECK || input.matches(
                            String.format(
                                    Locale.ROOT,
                                    "^%1$s\\d{0,%2$d}(\\%3$s.*)?$",
                                    // when allowSigned is true, start with an optional sign char
                                    (_allowSigned ? "(\\" + getSignChar() + ")?" : ""),
                                    _beforeDot,
                                    getDecimalSeparator())))) {
                        result = false;
                    } else {
                        BigDecimal inputValue;
                        try {
                            // Text that cannot be parsed rejects the edit.
                            inputValue = DecimalInputHelper.parseDecimal(input, _context);
                        } catch (ParseException e) {
                            return false;
                        }

                        // compareTo ignores scale, so 1.0 and 1 count as equal at the bounds.
                        if (_minValue != null && _minValue.compareTo(inputValue) > 0) {
                            result = false;
                        } else {
                            if (_maxValue != null && _maxValue.compareTo(inputValue) < 0) {
                                result = false;
                            } else {
                                result = true;
                            }
                        }
                    }
                }
            }
        }

        return result;
    }
}

/*
 * Android InputFilter that checks the whole text an edit would produce, then accepts the edit or
 * cancels it.
 */
package com.mibetro.common.ui.inputfilters;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts only edits that leave an integer within [min, max]. An empty text, and a lone minus
 * when negative values are allowed, pass as intermediate states.
 */
public class IntegerFilter implements InputFilter {
    private final int _min;
    private final int _max;

    public IntegerFilter(int min, int max) {
        _min = min;
        _max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Joins the kept prefix, the inserted text and the kept suffix; e.g. dest "12" with "3"
        // typed at position 2 gives "123".
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || (_min < 0 && result.equals("-"))) {
            return null;
        }
        try {
            // Parsing as long lets values past int range reach the range check and be rejected
            // there, e.g. "99999999999".
            long value = Long.parseLong(result);
            if (value >= _min && value <= _max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not an integer: the edit is rejected
        }
        // Returning the replaced slice of dest keeps the text unchanged, while null above keeps
        // the edit as typed.
        return dest.subSequence(dstart, dend);
    }
}

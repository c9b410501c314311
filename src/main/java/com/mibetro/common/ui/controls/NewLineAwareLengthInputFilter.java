/*
 * Input filter that caps a field's length with StringTools' newline-aware length and truncation
 * instead of plain character counts. The static convertStandardLengthFilter helpers read the limit
 * out of a framework LengthFilter and put this filter in its place, for one filter, for a filter
 * array, or for a TextView's current filters.
 */
package com.mibetro.common.ui.controls;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import com.mibetro.common.utils.tools.StringTools;

import java.lang.reflect.Field;

import timber.log.Timber;

/**
 * Filter to truncate input string newline (\n, \r) - aware way.
 */
public class NewLineAwareLengthInputFilter implements InputFilter {
	private final static String TAG = "NewLineAwareLengthInputFilter";
	private final int _maxLength;
	
	public NewLineAwareLengthInputFilter(final int maxLength) {
		_maxLength = maxLength;
	}

	public static InputFilter convertStandardLengthFilter(final InputFilter.LengthFilter lengthFilter) {
		try {
			// Reads the private mMax field by reflection. On any failure the error is logged and
			// the original LengthFilter is returned, so the field keeps a length limit.
			final Field f = InputFilter.LengthFilter.class.getDeclaredField("mMax");
			f.setAccessible(true);
			final int maxLength = (Integer) f.get(lengthFilter);
			final NewLineAwareLengthInputFilter newLineAwareLengthInputFilter =
					new NewLineAwareLengthInputFilter(maxLength);
			return newLineAwareLengthInputFilter;
		} catch (Exception e) {
			Timber.e(e,"Failed to get max length from lengthFilter");
		}
		return lengthFilter;
	}	

	public static InputFilter[] convertStandardLengthFilter(final InputFilter[] inputFilters) {
		for (int i = 0; i < inputFilters.length; i++) {
			final InputFilter inputFilter = inputFilters[i];
			if (inputFilter instanceof InputFilter.LengthFilter) {
				// Only the first LengthFilter is replaced, and in a copy, so the caller's array
				// stays as it was. With no LengthFilter, the same array comes back.
				final InputFilter[] newFilters = new InputFilter[inputFilters.length];
				System.arraycopy(inputFilters, 0, newFilters, 0, inputFilters.length);
				newFilters[i] = convertStandardLengthFilter((InputFilter.LengthFilter) inputFilter);
				return newFilters;
			}
		}
		return inputFilters;
	}

	public static void convertStandardLengthFilter(final TextView textView) {
		textView.setFilters(convertStandardLengthFilter(textView.getFilters()));
	}

	public int getMaxLength() {
		return _maxLength;
	}

	@Override
	public CharSequence filter(final CharSequence source,
							   final int start,
							   final int end,
							   final Spanned dest,
							   final int dstart,
							   final int dend) {
        /*
         * Nothing is being inserted.
         */
        CharSequence result = null;
        // Returning null tells the framework to keep the source as is, so deletions pass through
        // unchanged.
        if (source.length() == 0)
        {
            return result;
        }

        /*
         * The text at the beginning of the field.
         */
        String beginningSequence = (dstart > 0) ? dest.subSequence(0, dstart).toString() : "";
        /*
         * The text at the end of the field.
         */
        String endingSequence = (dend < dest.length()) ? dest.subSequence(dend, dest.length()).toString() : "";
        /*
         * Length of existing text.
         */
        int existingTextLength = StringTools.newLineAwareLength(beginningSequence) +
                StringTools.newLineAwareLength(endingSequence);
        /*
         * Maximum length of text that can be inserted.
         */
        int maxInsert = _maxLength - existingTextLength;

        // The replaced range from dstart to dend is left out of the count. For example, with a
        // maximum of 10 and 7 units around it, up to 3 units of source are kept. With 10 or more
        // around it, the empty string is returned and the input is rejected.
        if (maxInsert <= 0)
        {
            result = "";
        }
        else
        {
            result = StringTools.newLineAwareTruncate(source, maxInsert);
        }
        return result;
	}
}

/*
 * A Material text input field that hands all value reading, cursor state, finished-editing
 * listeners and input filters to an EditTextHelper bound to this view and its XML attributes; the
 * class itself only forwards calls.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.mibetro.common.ui.inputfilters.DecimalInputFilter;

import java.math.BigDecimal;

public class TextInputEditText extends com.google.android.material.textfield.TextInputEditText {

    private EditTextHelper _helper;

    public TextInputEditText(Context context) {
        super(context);
        initHelper(null);
    }

    public TextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(attrs);
    }

    public TextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper(attrs);
    }

    /**
     * Every constructor calls this after the super constructor has returned, so _helper is still
     * null while the parent constructor runs; the one-argument constructor passes null attributes.
     */
    private void initHelper(AttributeSet attrs) {
        _helper = new EditTextHelper(this, attrs);
    }

    public String getStringValue() {
        return _helper.getStringValue();
    }

    public BigDecimal getBigDecimalValue() {
        return _helper.getBigDecimalValue();
    }

    public int getIntValue() {
        return _helper.getIntValue();
    }

    /**
     * The fallback value is handed to the helper, which decides how empty text is read.
     */
    public int getIntValue(int valueForEmptyText) {
        return _helper.getIntValue(valueForEmptyText);
    }

    public int getCursorPositionForUiState() { return _helper.getCursorPositionForUiState(); }

    public void addTextChangingFinishedListener(EditTextHelper.TextChangingFinishedListener listener) {
        _helper.addTextChangingFinishedListener(listener);
    }

    public void removeTextChangingFinishedListener(EditTextHelper.TextChangingFinishedListener listener) {
        _helper.removeTextChangingFinishedListener(listener);
    }

    public void setMaxLengthFilter(int maxLength) {
        _helper.setMaxLengthFilter(maxLength);
    }

    public void setDecimalInputFilter(DecimalInputFilter scale, InputFilter... additionalFilters) {
        _helper.setDecimalInputFilter(scale, additionalFilters);
    }
}

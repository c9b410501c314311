/*
 * Gathers validation messages into one localized text and shows it. Each add or check call appends
 * one line. The first line gets no separator, and every later line is preceded by a newline.
 * hasErrors, showError and checkAndShowError read the collected text, so all checks must run
 * before them. The static helpers work apart from this state: they mark a single text input with
 * the message of its first failed check.
 */
package com.mibetro.common.ui.validation;

import android.content.Context;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.controls.TextInputLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.enterprise.R;

import java.util.HashMap;
import java.util.Map;

public class ValidationMessageBuilder {

    /**
     * Starts empty; hasErrors stays false until some line is added.
     */
    private LS _error = LS.EMPTY_STRING;

    private boolean _isFirstLine = true;

    public static boolean checkInputLayoutValid(final TextInputLayout layout, final String
            validationText, final boolean validationResult){
        // Builds a one-entry map where a true result means the check failed and the text becomes
        // the layout's error.
        return checkInputLayoutValid(layout, new HashMap<String, Boolean>() {{
            put(validationText, validationResult);
        }});
    }

    /**
     * Clears any old error first. Then it shows the key of the first entry whose value is true, in
     * the map's iteration order, and ignores later true entries. It returns false if any entry is
     * true. For example, with a=false and b=true, b is shown and the result is false.
     */
    public static boolean checkInputLayoutValid(final TextInputLayout layout, final Map<String,
            Boolean> validationSequence) {
        boolean isValid = true;
        layout.setError(null);
        for(Map.Entry<String, Boolean> validationEntry : validationSequence.entrySet()){
            if (isValid && validationEntry.getValue()){
                layout.setError(validationEntry.getKey());
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * For lines A then B, the text becomes A, then A + NEW_LINE + B, with no leading newline.
     */
    private void addLine(LS line) {
        if (!_isFirstLine) {
            _error = LS.concat(_error, LS.NEW_LINE);
        } else {
            _isFirstLine = false;
        }
        _error = LS.concat(_error, line);
    }

    public void addWarning(LS text) {
        addLine(text);
    }

    public void addWarning(int textResId) {
        addLine(LS.fromResId(textResId));
    }

    public void addEmptyWarning(LS fieldName) {
        addLine(LS.fromResId(R.string.msg_invalid_value_is_empty, fieldName));
    }

    public void addEmptyWarning(int fieldNameResId) {
        addEmptyWarning(LS.fromResId(fieldNameResId));
    }

    public void addTooShortWarning(LS fieldName, int length) {
        addLine(LS.fromResId(R.string.msg_invalid_value_too_short, fieldName, LS.formatInteger(length)));
    }

    public void checkEmptyWarning(String value, LS fieldName) {
        if (StringTools.isEmpty(value)) {
            addEmptyWarning(fieldName);
        }
    }

    public void checkEmptyWarning(String value, int fieldNameResId) {
        checkEmptyWarning(value, LS.fromResId(fieldNameResId));
    }

    /**
     * Skips empty values, which checkEmptyWarning reports, and a non-positive length turns the
     * check off. For example, "ab" with length 3 warns, since 2 < 3.
     */
    public void checkTooShortWarning(String value, int length, LS fieldName) {
        if (!StringTools.isEmpty(value) && length > 0 && value.length() < length) {
            addTooShortWarning(fieldName, length);
        }
    }

    public void checkTooShortWarning(String value, int length, int fieldNameResId) {
        checkTooShortWarning(value, length, LS.fromResId(fieldNameResId));
    }

    public void checkTooLongWarning(String value, int length, LS fieldName) {
        // For example, "abcd" with length 3 warns, since 4 > 3; "abc" passes.
        if (!StringTools.isEmpty(value) && length > 0 && value.length() > length) {
            addLine(LS.fromResId(R.string.msg_invalid_value_too_long, fieldName, LS.formatInteger(length)));
        }
    }

    public void checkTooLongWarning(String value, int length, int fieldNameResId) {
        checkTooLongWarning(value, length, LS.fromResId(fieldNameResId));
    }

    public void addGenericInvalidWarning(LS fieldName) {
        addLine(LS.fromResId(R.string.msg_invalid_value_invalid, fieldName));
    }

    public void addGenericInvalidWarning(int fieldNameResId) {
        addGenericInvalidWarning(LS.fromResId(fieldNameResId));
    }

    /**
     * Needs a Context because the localized text must be resolved to tell whether it is empty.
     */
    public boolean hasErrors(Context context) {
        return !_error.isEmpty(context);
    }

    public void showError(MibetroUiContext activity) {
        activity.showValidationWarning(_error);
    }

    /**
     * Returns true when nothing was collected. Otherwise it shows the warning and returns false,
     * so callers can stop on false.
     */
    public boolean checkAndShowError(MibetroUiContext activity) {
        if (!hasErrors(activity.getWrappedContext())) {
            return true;
        } else {
            activity.showValidationWarning(_error);
            return false;
        }
    }

    @Override
    public String toString() {
        // Gives a debug form of the collected text.
        return LS.toDebugString(_error);
    }
}

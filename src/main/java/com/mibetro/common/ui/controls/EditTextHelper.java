/*
 * Drives one native EditText: it sets the hint from layout attributes and reads the text back as a
 * string, a decimal or a locale-aware int. It also installs input filters and forwards plain
 * setters. Each text-changing-finished listener is wrapped in a DelayedTextWatcher, which
 * debounces edits by TEXT_WATCHER_DELAY milliseconds. _textWatchers keeps that wrapper so the
 * listener can later be detached from the field.
 */
package com.mibetro.common.ui.controls;

import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mibetro.common.ui.inputfilters.DecimalInputFilter;
import com.mibetro.common.ui.inputfilters.DecimalInputHelper;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroApplication;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class EditTextHelper {
    /**
     * Milliseconds, as passed to Handler.postDelayed. A pause of this length after the last edit
     * triggers onTextChangingFinished.
     */
    public static final long TEXT_WATCHER_DELAY = 500;

    private final android.widget.EditText _editText;

    public EditTextHelper(android.widget.EditText editText, AttributeSet attrs) {
        _editText = editText;

        if (attrs != null) {
            final TypedArray typedArray = editText.getContext().obtainStyledAttributes(attrs, R.styleable.EditText);

            for (int i = 0, count = typedArray.getIndexCount(); i < count; i++) {
                int index = typedArray.getIndex(i);
                switch (index) {
                    case 1: // hint
                        setHint(typedArray.getText(index));
                        break;
                }
            }

            typedArray.recycle();
        }

        NewLineAwareLengthInputFilter.convertStandardLengthFilter(_editText);
    }

    public void setEnabled(boolean enabled) {
        _editText.setEnabled(enabled);
    }

    /**
     * Replaces every existing filter, including a decimal filter. Lengths of zero or below leave
     * the filters unchanged.
     */
    public void setMaxLengthFilter(int length) {
        if (length > 0)
            _editText.setFilters(new InputFilter[]{ new NewLineAwareLengthInputFilter(length) });
    }

    private boolean isPasswordField() {
        // Only the variation bits are compared and the class bits are ignored. For example,
        // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD masks to TYPE_TEXT_VARIATION_PASSWORD and
        // counts as a password.
        final int checkField = InputType.TYPE_MASK_VARIATION & _editText.getInputType();
        return InputType.TYPE_TEXT_VARIATION_PASSWORD == checkField || InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == checkField;
    }

    public String getStringValue() {
        String value = _editText.getText().toString();
        // Passwords keep leading and trailing spaces as typed, while other text is trimmed, so "
        // abc " gives "abc".
        return isPasswordField() ? value : value.trim();
    }

    /**
     * Text that fails to parse gives BigDecimal.ZERO, so an empty field and "0" read the same. The
     * application context must be a MibetroApplication or the cast throws.
     */
    public BigDecimal getBigDecimalValue() {
        MibetroApplication context = (MibetroApplication) _editText.getContext().getApplicationContext();
        BigDecimal value;

        try {
            value = DecimalInputHelper.parseDecimal(_editText.getText().toString(), context);
        } catch (ParseException e) {
            value = BigDecimal.ZERO;
        }

        return value;
    }

    public int getIntValue() {
        return getIntValue(0);
    }

    public int getIntValue(int defaultValue) {
        MibetroContext context = (MibetroApplication) _editText.getContext().getApplicationContext();
        int value;

        try {
            // Builds a new NumberFormat on every call, using the application's format locale, so
            // grouping and decimal separators follow that locale.
            NumberFormat nf = NumberFormat.getInstance(context.getFormatLocale());
            // parse reads only a leading number and stops at the decimal separator. In a locale
            // with a dot for decimals, "12.7" and "12abc" both give 12 and "1,234" gives 1234,
            // while empty or non-numeric text throws and yields defaultValue.
            nf.setParseIntegerOnly(true);
            // intValue narrows the parsed long, so "3000000000" becomes -1294967296.
            value = nf.parse(_editText.getText().toString()).intValue();
        } catch (ParseException e) {
            value = defaultValue;
        }

        return value;
    }

    public int getCursorPositionForUiState() {
        // Passes the raw text, the value getStringValue returns and the raw selection start, so
        // the position is related to the possibly trimmed value.
        return StringTools.normalizeCursorPos(_editText.getText().toString(), getStringValue(), _editText.getSelectionStart());
    }

    /**
     * The field knows only the wrapper watcher, so removal needs this map to find that exact
     * instance again.
     */
    private final Map<TextChangingFinishedListener, DelayedTextWatcher> _textWatchers = new HashMap<>();

    public void addTextChangingFinishedListener(final TextChangingFinishedListener listener) {
        // Must run on a thread with a Looper, because the watcher's Handler is created here.
        TextWatcher watcher = new DelayedTextWatcher() {
            @Override
            public void onTextChangingFinished(String text) {
                listener.onTextChangingFinished(text);
            }
        };

        _editText.addTextChangedListener(watcher);
        // Registering the same listener twice attaches two watchers, but the map keeps only the
        // second, so removal detaches only that one.
        _textWatchers.put(listener, (DelayedTextWatcher)watcher);
    }

    public void removeTextChangingFinishedListener(TextChangingFinishedListener listener) {
        if (_textWatchers.containsKey(listener)) {
            _editText.removeTextChangedListener(_textWatchers.get(listener));
            _textWatchers.remove(listener);
        }
    }

    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        _editText.setOnFocusChangeListener(l);
    }

    public void setHint(CharSequence hint) {
        _editText.setHint(hint);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        _editText.addTextChangedListener(watcher);
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        _editText.removeTextChangedListener(watcher);
    }

    public void setSingleLine(boolean singleLine) {
        _editText.setSingleLine(singleLine);
    }

    public void setInputType(int inputType) {
        _editText.setInputType(inputType);
    }

    public void setKeyListener(KeyListener keyListener) {
        _editText.setKeyListener(keyListener);
    }

    public void setFilters(InputFilter[] filters) {
        _editText.setFilters(filters);
    }

    public void setSelectAllOnFocus(boolean selectAllOnFocus) {
        _editText.setSelectAllOnFocus(selectAllOnFocus);
    }

    public void setMaxLines(int maxLines) {
        _editText.setMaxLines(maxLines);
    }

    public void setMinLines(int minLines) {
        _editText.setMinLines(minLines);
    }

    public void setText(CharSequence text) {
        _editText.setText(text);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        _editText.setOnEditorActionListener(onEditorActionListener);
    }

    public void setSelection(int start) {
        _editText.setSelection(start);
    }

    public void setGravity(int gravity) {
        _editText.setGravity(gravity);
    }

    public void setDecimalInputFilter(DecimalInputFilter decimalInputFilter, InputFilter... filters) {
        InputFilter[] newFilters = Arrays.copyOf(filters, filters.length + 1);
        newFilters[filters.length] = decimalInputFilter;
        _editText.setFilters(newFilters);
        setInputType(decimalInputFilter.getInputType());
        setKeyListener(decimalInputFilter.getKeyListener());
    }

    public static abstract class DelayedTextWatcher implements TextWatcher {
        /**
         * The no-argument Handler binds to the constructing thread's Looper and throws if that
         * thread has none. Callbacks run on that thread.
         */
        private final Handler _handler = new Handler();
        private String _value;
        private final Runnable _callback = new Runnable() {
            @Override
            public void run() {
                // Reads _value when the callback runs, so it reports the latest recorded text.
                onTextChangingFinished(_value);
            }
        };

        /**
         * Private, so only code inside EditTextHelper can subclass it, such as the anonymous
         * watcher created in addTextChangingFinishedListener.
         */
        private DelayedTextWatcher() {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Every edit first cancels the pending notification. Typing "a", "b" and "c" less than
            // 500 ms apart therefore yields one callback with "abc", 500 ms after the last key.
            _handler.removeCallbacks(_callback);
        }

        @Override
        public void afterTextChanged(Editable s) {
            String val = s.toString();
            // An edit that leaves the text equal to the last recorded value schedules nothing.
            // beforeTextChanged has already cancelled any pending callback, so no notification
            // follows that edit.
            if (val.equals(StringTools.stringOrEmpty(_value)))
                return;
            _value = val;
            _handler.postDelayed(_callback, TEXT_WATCHER_DELAY);
        }

        public abstract void onTextChangingFinished(String s);
    }

    public interface TextChangingFinishedListener {

        void onTextChangingFinished(String s);
    }
}

/*
 * Wraps a native android.widget.EditText inflated by FieldFactory and forwards its public calls to
 * an EditTextHelper built around that same field. createView applies gravity, inputType,
 * imeOptions, minLines, singleLine, selectAllOnFocus and maxLength from the layout attributes
 * itself. The helper constructor reads the hint from the same R.styleable.EditText. Every public
 * method after createView goes through _helper, so createView must have run first; otherwise those
 * methods throw NullPointerException.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.ui.inputfilters.DecimalInputFilter;
import com.mibetro.enterprise.R;

import java.math.BigDecimal;

public class EditText extends WrapperView<android.widget.EditText>
{
    public EditText(Context context)
    {
        super(context, null, 0);
    }

    public EditText(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Assigned only in createView. It has no field initializer, so a value assigned while the
     * superclass constructor runs is not reset when this class's own initializers run afterwards.
     */
    private EditTextHelper _helper;
    @Override
    public android.widget.EditText createView(Context context, AttributeSet attrs, ViewGroup container)
    {
        // Settings applied below come after inflation, so they override whatever the shared
        // component_native_edit_text layout set.
        final android.widget.EditText nativeEditText = FieldFactory.getNativeEditText(container);

        if (attrs != null)
        {
            // Attributes are resolved against the inflated field's context, not the context
            // argument.
            final TypedArray typedArray = nativeEditText.getContext().obtainStyledAttributes(attrs, R.styleable.EditText);

            // getIndex yields only attributes that are present in attrs. Absent attributes
            // therefore leave the inflated settings untouched, and the getInt and getBoolean
            // defaults below act only as fallbacks.
            for (int i = 0, count = typedArray.getIndexCount(); i < count; i++)
            {
                int index = typedArray.getIndex(i);
                // Index 1 (hint) has no case here because EditTextHelper's constructor handles it.
                switch (index)
                {
                    case 0: // gravity
                        nativeEditText.setGravity(typedArray.getInt(index, -1));
                        break;
                    case 6: // inputType
                        nativeEditText.setInputType(typedArray.getInt(index, InputType.TYPE_NULL));
                        break;
                    case 7: // imeOptions
                        nativeEditText.setImeOptions(typedArray.getInt(index, 0));
                        break;
                    case 2: // minLines
                        nativeEditText.setMinLines(typedArray.getInt(index, -1));
                        break;
                    case 4: // selectAllOnFocus
                        nativeEditText.setSelectAllOnFocus(typedArray.getBoolean(index, false));
                        break;
                    case 3: // singleLine
                        nativeEditText.setSingleLine(typedArray.getBoolean(index, false));
                        break;
                    case 5: // maxLength
                        // For example, maxLength 10 installs a single LengthFilter(10), and a
                        // negative value installs no filter. Both branches replace any filters the
                        // layout had set.
                        int length = typedArray.getInt(index, -1);
                        if (length >= 0)
                            nativeEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(length) });
                        else
                            nativeEditText.setFilters(new InputFilter[]{});
                        break;
                }
            }

            // A TypedArray goes back to a shared pool on recycle and must not be read after this
            // point.
            typedArray.recycle();
        }

        // Built after the attributes are applied, so the helper's convertStandardLengthFilter call
        // runs on a field that already carries the maxLength filter.
        _helper = new EditTextHelper(nativeEditText, attrs);

        return nativeEditText;
    }

    /**
     * Only the inner field is enabled or disabled. super.setEnabled is not called, so this
     * wrapper's own enabled flag is unchanged.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        _helper.setEnabled(enabled);
    }

    /**
     * A positive length replaces every filter, including a decimal filter. Zero or a negative
     * value leaves the filters as they are.
     */
    public void setMaxLengthFilter(int length)
    {
        _helper.setMaxLengthFilter(length);
    }

    public String getStringValue()
    {
        return _helper.getStringValue();
    }

    public BigDecimal getBigDecimalValue()
    {
        return _helper.getBigDecimalValue();
    }

    public int getIntValue()
    {
        return _helper.getIntValue();
    }

    public int getCursorPositionForUiState()
    {
        return _helper.getCursorPositionForUiState();
    }

    public void addTextChangingFinishedListener(EditTextHelper.TextChangingFinishedListener listener)
    {
        _helper.addTextChangingFinishedListener(listener);
    }

    public void removeTextChangingFinishedListener(EditTextHelper.TextChangingFinishedListener listener)
    {
        _helper.removeTextChangingFinishedListener(listener);
    }

    /**
     * The listener is attached to the inner field, so it receives that native view rather than
     * this wrapper.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l)
    {
        _helper.setOnFocusChangeListener(l);
    }

    public void setHint(String hint)
    {
        _helper.setHint(hint);
    }

    public void addTextChangedListener(TextWatcher watcher)
    {
        _helper.addTextChangedListener(watcher);
    }

    public void removeTextChangedListener(TextWatcher watcher)
    {
        _helper.removeTextChangedListener(watcher);
    }

    public void setSingleLine(boolean singleLine)
    {
        _helper.setSingleLine(singleLine);
    }

    public void setInputType(int inputType)
    {
        _helper.setInputType(inputType);
    }

    public void setKeyListener(KeyListener keyListener)
    {
        _helper.setKeyListener(keyListener);
    }

    public void setFilters(InputFilter[] filters)
    {
        _helper.setFilters(filters);
    }

    public void setSelectAllOnFocus(boolean selectAllOnFocus)
    {
        _helper.setSelectAllOnFocus(selectAllOnFocus);
    }

    public void setMaxLines(int maxLines)
    {
        _helper.setMaxLines(maxLines);
    }

    public void setMinLines(int minLines)
    {
        _helper.setMinLines(minLines);
    }

    public void setText(CharSequence text)
    {
        _helper.setText(text);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener)
    {
        _helper.setOnEditorActionListener(onEditorActionListener);
    }

    public void setSelection(int start)
    {
        _helper.setSelection(start);
    }

    public void setGravity(int gravity)
    {
        _helper.setGravity(gravity);
    }

    /**
     * Also switches the field's input type and key listener to those of the decimal filter. A
     * later setInputType or setKeyListener call overrides them.
     */
    public void setDecimalInputFilter(DecimalInputFilter decimalInputFilter, InputFilter... filters)
    {
        _helper.setDecimalInputFilter(decimalInputFilter, filters);
    }
}

/*
 * Wraps a MaterialCheckBox built through FieldFactory, applies two custom XML attributes, and fans
 * one checked-change callback out to a list of listeners so several callers can subscribe. The
 * state, gravity, enabled, tag, focus and click setters act on the wrapped delegate rather than on
 * the wrapper view.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.mibetro.enterprise.R;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;

public class CheckBox extends WrapperView<MaterialCheckBox> {

    private CompoundButton.OnCheckedChangeListener _changeListener;
    private ArrayList<CompoundButton.OnCheckedChangeListener> _listeners;

    public CheckBox(Context context) {
        this(context, null);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public MaterialCheckBox createView(Context context, AttributeSet attrs, ViewGroup parent) {
        MaterialCheckBox view = FieldFactory.getNativeCheckBox(attrs, parent);

        // The custom attributes are read only when XML attributes were supplied; a code-built
        // check box keeps the factory defaults.
        if (attrs != null) {
            final TypedArray attributes = view.getContext().obtainStyledAttributes(attrs, R.styleable.CheckBox);
            final int count = attributes.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = attributes.getIndex(i);
                if (attr == R.styleable.CheckBox_buttonDrawable) {
                    view.setButtonDrawable(attributes.getDrawable(attr));
                } else if (attr == R.styleable.CheckBox_useMaterialThemeColors) {
                    view.setUseMaterialThemeColors(attributes.getBoolean(attr, false));
                }
            }
            attributes.recycle();
        }

        // The delegate's only OnCheckedChangeListener is this dispatcher. Setting another listener
        // directly on the delegate would replace it and silence every registered listener.
        _listeners = new ArrayList<>();
        _changeListener = (buttonView, isChecked) -> {
            // Iterating over a copy lets a listener add or remove listeners during dispatch
            // without a ConcurrentModificationException.
            for (CompoundButton.OnCheckedChangeListener listener : new ArrayList<>(_listeners)) {
                listener.onCheckedChanged(buttonView, isChecked);
            }
        };
        view.setOnCheckedChangeListener(_changeListener);
        return view;
    }

    public void addOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Duplicates are allowed; a listener added twice is called twice per change.
        _listeners.add(listener);
    }

    public void removeOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Only the first equal entry is removed, and a listener that is not registered is ignored.
        final int index = _listeners.indexOf(listener);
        if (index >= 0) {
            _listeners.remove(index);
        }
    }

    public boolean isChecked(){
        return _delegate.isChecked();
    }

    public void setChecked(boolean checked) {
        // Changing the state here goes through the delegate, so registered listeners are notified
        // when the value changes.
        _delegate.setChecked(checked);
    }

    public void setGravity(int gravity) {
        _delegate.setGravity(gravity);
    }

    @Override
    public void setEnabled(boolean enabled) {
        _delegate.setEnabled(enabled);
    }

    @Override
    public void setTag(Object tag) {
        this._delegate.setTag(tag);
    }

    @Override
    public void setFocusable(boolean focusable) {
        this._delegate.setFocusable(focusable);
    }

    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        this._delegate.setFocusableInTouchMode(focusableInTouchMode);
    }

    @Override
    public void setClickable(boolean clickable) {
        this._delegate.setClickable(clickable);
    }
}

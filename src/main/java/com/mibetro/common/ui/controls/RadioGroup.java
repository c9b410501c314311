/*
 * Wraps a native RadioGroup obtained from FieldFactory and fans its checked-change event out to
 * any number of listeners. createView installs one internal listener on that group and creates the
 * listener list, so adding or removing listeners depends on createView having run. The other
 * methods forward to _delegate.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RadioButton;

import java.util.ArrayList;

public class RadioGroup extends WrapperView<android.widget.RadioGroup> {

    /**
     * This subtype of the framework listener is the only type the wrapper's listener list accepts.
     */
    public interface OnCheckedChangeListener extends android.widget.RadioGroup.OnCheckedChangeListener {

    }

    private ArrayList<OnCheckedChangeListener> _listeners;
    private OnCheckedChangeListener _changeListener;

    public RadioGroup(Context context) {
        this(context, null);
    }

    public RadioGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public android.widget.RadioGroup createView(Context context, AttributeSet attrs, ViewGroup outerContainerLayout) {
        android.widget.RadioGroup scrollView = FieldFactory.getNativeRadioGroup(outerContainerLayout);
        _listeners = new ArrayList<OnCheckedChangeListener>();
        scrollView.setOnCheckedChangeListener(_changeListener = new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
                // Dispatch runs over a copy, so a listener that adds or removes listeners during
                // the event does not change which listeners receive this one.
                ArrayList<OnCheckedChangeListener> listeners = new ArrayList<OnCheckedChangeListener>(_listeners);
                int N = listeners.size();
                for (int i = 0; i < N; i++)
                    listeners.get(i).onCheckedChanged(group, checkedId);
            }
        });

        return scrollView;
    }

    @Override
    public void removeAllViews() {
        // Acts on the wrapped group, clearing its radio buttons rather than this view's own
        // children.
        _delegate.removeAllViews();
    }

    public void addRadioButton(RadioButton radioButton) {
        _delegate.addView(radioButton);
    }

    public void addOnCheckedChangeListener(OnCheckedChangeListener listener) {
        _listeners.add(listener);
    }

    public void removeOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Adding allows duplicates, so removal drops only the first equal entry and ignores
        // listeners that were never added.
        int index = _listeners.indexOf(listener);
        if (index >= 0)
            _listeners.remove(index);
    }

    public void setOrientation(int orientation) {
        _delegate.setOrientation(orientation);
    }

    public void setGravity(int gravity) {
        _delegate.setGravity(gravity);
    }

    public void check(int id) {
        _delegate.check(id);
    }

    public int getCheckedRadioButtonId() {
        return _delegate.getCheckedRadioButtonId();
    }
}

/*
 * Hosts a SwitchCompat from FieldFactory inside a WrapperView and lets several checked-change
 * listeners share the single listener slot of the native switch: one internal listener passes each
 * change on to every entry of a list. Checked state, gravity and enabled state are forwarded to
 * the wrapped switch.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;

public class Switch extends WrapperView<SwitchCompat> {
    /**
     * Both fields are assigned in createView, which the WrapperView constructor calls before this
     * class's field initializers would run; they must stay without initializers, or those
     * initializers would overwrite what createView set.
     */
    private ArrayList<CompoundButton.OnCheckedChangeListener> _listeners;
    private CompoundButton.OnCheckedChangeListener _changeListener;

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Switch(Context context, AttributeSet attrs, int styleId) {
        super(context, attrs, styleId);
    }

    @Override
    public SwitchCompat createView(Context context, AttributeSet attrs, ViewGroup parent) {
        SwitchCompat view = FieldFactory.getNativeSwitch(parent);
        _listeners = new ArrayList<>();
        view.setOnCheckedChangeListener(_changeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Iterates over a copy, so a listener may add or remove listeners during dispatch
                // without a ConcurrentModificationException.
                ArrayList<CompoundButton.OnCheckedChangeListener> tmpListeners = new ArrayList<>(_listeners);
                for (int i = 0, tmpListenersSize = tmpListeners.size(); i < tmpListenersSize; i++) {
                    CompoundButton.OnCheckedChangeListener listener = tmpListeners.get(i);
                    listener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
        return view;
    }

    public void addOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        _listeners.add(listener);
    }

    /**
     * Removes only the first equal entry, so a listener added twice needs two calls; a listener
     * that is not in the list is ignored.
     */
    public void removeOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        int index = _listeners.indexOf(listener);
        if (index < 0)
            return;

        _listeners.remove(index);
    }

    public boolean isChecked() {
        return _delegate.isChecked();
    }

    public void setChecked(boolean state) {
        _delegate.setChecked(state);
    }

    public void setGravity(int gravity) {
        _delegate.setGravity(gravity);
    }

    /**
     * Only the wrapped switch is enabled or disabled; the wrapper's own enabled state is not
     * changed.
     */
    @Override
    public void setEnabled(boolean state) {
        _delegate.setEnabled(state);
    }
}

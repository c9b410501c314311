package com.mibetro.common.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A row of toggle buttons of which at most one is checked; each button stands for a value, and
 * getValue()/setValue() work with those values.
 */
public class SegmentedControlView extends MaterialButtonToggleGroup {

    public interface OnChangeListener {
        void onChange(SegmentedControlView view, Object value);
    }

    private final List<OnChangeListener> _listeners = new ArrayList<>();

    public SegmentedControlView(Context context) {
        this(context, null);
    }

    public SegmentedControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleSelection(true);
        addOnButtonCheckedListener(new OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                if (isChecked) {
                    Object value = getValue();
                    for (OnChangeListener listener : new ArrayList<>(_listeners)) {
                        listener.onChange(SegmentedControlView.this, value);
                    }
                }
            }
        });
    }

    public void addButton(Object value, LS title) {
        addButton(value, title.toString(getContext()));
    }

    public void addButton(Object value, String title) {
        MaterialButton button = (MaterialButton) LayoutInflaterWrapper.getInstance(this).inflate(R.layout.component_toggle_button, this, false);
        button.setId(View.generateViewId());
        button.setText(title);
        button.setTag(value);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(button, params);
    }

    public void removeAllButtons() {
        clearChecked();
        removeAllViews();
    }

    /**
     * @return the value of the checked button, null when none is checked
     */
    public Object getValue() {
        int checkedId = getCheckedButtonId();
        if (checkedId == View.NO_ID) {
            return null;
        }
        View button = findViewById(checkedId);
        return button != null ? button.getTag() : null;
    }

    /**
     * Checks the button of the given value; a value without a button clears the selection.
     */
    public void setValue(Object value) {
        for (int i = 0; i < getChildCount(); i++) {
            View button = getChildAt(i);
            if (Objects.equals(button.getTag(), value)) {
                check(button.getId());
                return;
            }
        }
        clearChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    public void addOnChangeListener(OnChangeListener listener) {
        _listeners.add(listener);
    }

    public void removeOnChangeListener(OnChangeListener listener) {
        _listeners.remove(listener);
    }
}

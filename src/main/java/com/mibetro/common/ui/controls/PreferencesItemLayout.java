/*
 * Label-value-icon row for preference screens that keeps the parent's setup and then applies fixed
 * text appearances to the label and the value.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.mibetro.common.ui.controls.layout.VerticalLabelValueIconLayout;
import com.mibetro.enterprise.R;

public class PreferencesItemLayout extends VerticalLabelValueIconLayout {
    public PreferencesItemLayout(Context context) {
        super(context);
    }

    public PreferencesItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferencesItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        super.initViews();
        // These are set after super.initViews(), so they replace any appearances the parent
        // applied.
        setLabelTextAppearance(R.style.TextAppearance_Default);
        setValueTextAppearance(R.style.TextAppearance_Subhead_SecondaryLabel);
    }
}

/*
 * Adds a checkbox to the label, value and icon layout, and forwards every checkbox operation to
 * one LayoutWithCheckboxHelper. bindViews builds that helper from the layout_with_checkbox_view
 * child after the parent classes have bound their own views. initViews then hides the checkbox,
 * and fillLayoutStrategy hands the helper to the strategy after the helpers added by the
 * superclasses.
 */
package com.mibetro.common.ui.controls.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.mibetro.common.ui.controls.CheckBox;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithCheckboxHelper;
import com.mibetro.common.ui.controls.layout.spacing.LabelValueLayoutStrategy;
import com.mibetro.enterprise.R;

public abstract class AbstractCheckboxLabelValueIconLayout extends AbstractLabelValueIconLayout implements LayoutWithCheckbox {
    /**
     * Null until bindViews runs; every checkbox method below dereferences it, so they fail if
     * called earlier.
     */
    private LayoutWithCheckboxHelper _checkBoxHelper;

    public AbstractCheckboxLabelValueIconLayout(Context context) {
        super(context);
    }

    public AbstractCheckboxLabelValueIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractCheckboxLabelValueIconLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        CheckBox checkBox = (CheckBox) findViewById(R.id.layout_with_checkbox_view);
        _checkBoxHelper = new LayoutWithCheckboxHelper(checkBox, this);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Relies on bindViews having run first, since setCheckboxVisible goes through the helper.
        // The checkbox stays hidden until a caller shows it.
        setCheckboxVisible(false);
    }

    @Override
    public void fillLayoutStrategy(LabelValueLayoutStrategy strategy) {
        super.fillLayoutStrategy(strategy);
        // super runs first, so the label, value and icon helpers are already on the strategy
        // before the checkbox helper is added.
        strategy.setCheckboxHelper(_checkBoxHelper);
    }

    @Override
    public void onCheckboxVisibilityUpdate(boolean visible) {
        // Forwards to the strategy stored by setLayoutStrategyImpl, which must already have been
        // called; before that _layoutStrategy is null.
        _layoutStrategy.onCheckboxVisibilityUpdate(visible);
    }

    @Override
    public boolean isChecked() {
        return _checkBoxHelper.isChecked();
    }

    @Override
    public void setChecked(boolean isChecked) {
        _checkBoxHelper.setChecked(isChecked);
    }

    @Override
    public void addOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        _checkBoxHelper.addOnCheckedChangeListener(listener);
    }

    @Override
    public void removeOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        _checkBoxHelper.removeOnCheckedChangeListener(listener);
    }

    @Override
    public void setCheckboxTag(Object toggleTag) {
        _checkBoxHelper.setCheckboxTag(toggleTag);
    }

    @Override
    public void setCheckboxVisible(boolean visible) {
        _checkBoxHelper.setCheckboxVisible(visible);
    }

    @Override
    public void setCheckboxEnabled(boolean enabled) {
        _checkBoxHelper.setCheckboxEnabled(enabled);
    }

    @Override
    public void setCheckboxFocusable(boolean focusable) {
        _checkBoxHelper.setCheckboxFocusable(focusable);
    }

    @Override
    public void setCheckboxClickable(boolean clickable) {
        _checkBoxHelper.setCheckboxClickable(clickable);
    }
}

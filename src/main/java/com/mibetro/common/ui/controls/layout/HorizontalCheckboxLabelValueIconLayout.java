/*
 * Horizontal variant of the checkbox, label, value and icon row, supplying its own inflated
 * layout, a horizontal default spacing strategy and a horizontal label-value helper.
 * getLabelValueHelper builds that helper from the label and value helpers passed in and keeps it.
 * fillLayoutStrategy adds it to the strategy after the superclass's own fill, and the weight and
 * text-appearance setters use the same instance, which is null until getLabelValueHelper has run.
 */
package com.mibetro.common.ui.controls.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.layout.helper.HorizontalLayoutWithLabelValueHelper;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithLabelHelper;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithLabelValueHelper;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithValueHelper;
import com.mibetro.common.ui.controls.layout.spacing.DefaultHorizontalLayoutStrategy;
import com.mibetro.common.ui.controls.layout.spacing.LabelValueLayoutStrategy;
import com.mibetro.enterprise.R;

public class HorizontalCheckboxLabelValueIconLayout extends AbstractCheckboxLabelValueIconLayout implements HorizontalLayoutWithLabelValue {
    private HorizontalLayoutWithLabelValueHelper _labelValueHelper;

    public HorizontalCheckboxLabelValueIconLayout(Context context) {
        super(context);
    }

    public HorizontalCheckboxLabelValueIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalCheckboxLabelValueIconLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void createViews(LayoutInflaterWrapper wrapper) {
        wrapper.inflate(R.layout.component_inner_horizontal_checkbox_label_value_icon_layout, this, true);
    }

    @Override
    public LabelValueLayoutStrategy createDefaultLayoutStrategy() {
        return new DefaultHorizontalLayoutStrategy(getContext());
    }

    /**
     * The superclass fills in its helpers first; this override adds only the label-value helper on
     * top.
     */
    @Override
    public void fillLayoutStrategy(LabelValueLayoutStrategy layoutStrategy) {
        super.fillLayoutStrategy(layoutStrategy);
        layoutStrategy.setLabelValueHelper(_labelValueHelper);
    }

    /**
     * The helper is stored as well as returned, so fillLayoutStrategy and the setters reach the
     * same one; each call replaces the stored helper.
     */
    @Override
    public LayoutWithLabelValueHelper getLabelValueHelper(LayoutWithLabelHelper labelHelper, LayoutWithValueHelper valueHelper) {
        _labelValueHelper = new HorizontalLayoutWithLabelValueHelper(labelHelper, valueHelper);
        return _labelValueHelper;
    }

    /**
     * Uses the inherited _layoutStrategy field, so it throws NullPointerException if no strategy
     * has been set yet.
     */
    @Override
    public void onCheckboxVisibilityUpdate(boolean isCheckboxVisible) {
        _layoutStrategy.onCheckboxVisibilityUpdate(isCheckboxVisible);
    }

    @Override
    public void setLabelAndValueTextAppearance(int styleResId) {
        _labelValueHelper.setLabelAndValueTextAppearance(styleResId);
    }

    /**
     * The big and small weight presets are defined by the helper; this class only picks which one
     * applies.
     */
    @Override
    public void setLabelAndBigValueWeights() {
        _labelValueHelper.setLabelAndBigValueWeights();
    }

    @Override
    public void setLabelAndSmallValueWeights() {
        _labelValueHelper.setLabelAndSmallValueWeights();
    }
}

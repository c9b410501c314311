/*
 * Horizontal form of the label, value and icon row. It names the layout to inflate, picks
 * DefaultHorizontalLayoutStrategy as the default spacing, and creates a
 * HorizontalLayoutWithLabelValueHelper from the label and value helpers it is given. That helper
 * is stored and added to the strategy after the superclass has filled in its own helpers. The
 * text-appearance and weight setters also use it, and all of them see null until
 * getLabelValueHelper has been called.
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

public class HorizontalLabelValueIconLayout extends AbstractLabelValueIconLayout implements HorizontalLayoutWithLabelValue {
    private HorizontalLayoutWithLabelValueHelper _labelValueHelper;

    public HorizontalLabelValueIconLayout(Context context) {
        super(context);
    }

    public HorizontalLabelValueIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalLabelValueIconLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void createViews(LayoutInflaterWrapper wrapper) {
        wrapper.inflate(R.layout.component_inner_horizontal_label_value_icon_layout, this, true);
    }

    @Override
    public LabelValueLayoutStrategy createDefaultLayoutStrategy() {
        return new DefaultHorizontalLayoutStrategy(getContext());
    }

    /**
     * Superclass helpers go in first, then the label-value helper, which is still null if
     * getLabelValueHelper has not run.
     */
    @Override
    public void fillLayoutStrategy(LabelValueLayoutStrategy layoutStrategy) {
        super.fillLayoutStrategy(layoutStrategy);
        layoutStrategy.setLabelValueHelper(_labelValueHelper);
    }

    /**
     * Creates a new helper on every call and overwrites the stored one, so the strategy and the
     * setters use whichever was made last.
     */
    @Override
    public LayoutWithLabelValueHelper getLabelValueHelper(LayoutWithLabelHelper labelHelper, LayoutWithValueHelper valueHelper) {
        _labelValueHelper = new HorizontalLayoutWithLabelValueHelper(labelHelper, valueHelper);
        return _labelValueHelper;
    }

    @Override
    public void setLabelAndValueTextAppearance(int styleResId) {
        _labelValueHelper.setLabelAndValueTextAppearance(styleResId);
    }

    /**
     * The weight presets are defined by the helper; the big-value and small-value calls only
     * select one.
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

/*
 * Gives AbstractLabelValueIconLayout its vertical form by supplying an inner layout resource, a
 * default vertical spacing strategy and a vertical label/value helper. These overrides fill the
 * parts the base class leaves open, and the helper created here is also kept in a field.
 */
package com.mibetro.common.ui.controls.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithLabelHelper;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithLabelValueHelper;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithValueHelper;
import com.mibetro.common.ui.controls.layout.helper.VerticalLayoutWithLabelValueHelper;
import com.mibetro.common.ui.controls.layout.spacing.DefaultVerticalLayoutStrategy;
import com.mibetro.common.ui.controls.layout.spacing.LabelValueLayoutStrategy;
import com.mibetro.enterprise.R;

public class VerticalLabelValueIconLayout extends AbstractLabelValueIconLayout {
    private VerticalLayoutWithLabelValueHelper _verticalLabelValueHelper;


    public VerticalLabelValueIconLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalLabelValueIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalLabelValueIconLayout(Context context) {
        super(context);
    }

    @Override
    public void createViews(LayoutInflaterWrapper inflaterWrapper) {
        // attachToRoot is true, so the inflated label, value and icon views become direct children
        // of this view.
        inflaterWrapper.inflate(R.layout.component_inner_vertical_label_value_icon_layout, this, true);
    }

    @Override
    public LabelValueLayoutStrategy createDefaultLayoutStrategy() {
        // A new strategy is built on each call, using this view's context.
        return new DefaultVerticalLayoutStrategy(getContext());
    }


    @Override
    public LayoutWithLabelValueHelper getLabelValueHelper(LayoutWithLabelHelper labelHelper, LayoutWithValueHelper valueHelper) {
        // Builds the helper from getLabelHelper() and getValueHelper() rather than from the two
        // parameters, stores it in the field and returns that same instance; each call replaces
        // the stored helper.
        _verticalLabelValueHelper = new VerticalLayoutWithLabelValueHelper(getLabelHelper(), getValueHelper());
        return _verticalLabelValueHelper;
    }

}

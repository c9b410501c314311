/*
 * Gives AbstractLabelValueLayout its vertical form, with no icon or button, by supplying an inner
 * layout resource, a default vertical spacing strategy and a vertical label/value helper. The
 * helper created here is also kept in a field.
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

public class VerticalLabelValueLayout extends AbstractLabelValueLayout {
    private VerticalLayoutWithLabelValueHelper _labelValueHelper;


    public VerticalLabelValueLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalLabelValueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalLabelValueLayout(Context context) {
        super(context);
    }

    @Override
    public void createViews(LayoutInflaterWrapper inflaterWrapper) {
        // attachToRoot is true, so the inflated label and value views become direct children of
        // this view.
        inflaterWrapper.inflate(R.layout.component_inner_vertical_label_value_layout, this, true);
    }

    @Override
    public LabelValueLayoutStrategy createDefaultLayoutStrategy() {
        // Uses the default vertical strategy, built from this view's context.
        return new DefaultVerticalLayoutStrategy(getContext());
    }


    @Override
    public LayoutWithLabelValueHelper getLabelValueHelper(LayoutWithLabelHelper labelHelper, LayoutWithValueHelper valueHelper) {
        // Unlike the icon and image-button variants, this one builds the helper from the label and
        // value helpers passed in; the result is stored and returned, and each call replaces the
        // stored helper.
        _labelValueHelper = new VerticalLayoutWithLabelValueHelper(labelHelper, valueHelper);
        return _labelValueHelper;
    }

}

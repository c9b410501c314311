/*
 * Vertical form of AbstractCheckboxLabelValueIconLayout. It inflates its own vertical resource,
 * uses DefaultVerticalLayoutStrategy by default and builds a VerticalLayoutWithLabelValueHelper.
 * The remaining behaviour, including the _layoutStrategy field it reads, comes from the
 * superclass.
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

public class VerticalCheckboxLabelValueIconLayout extends AbstractCheckboxLabelValueIconLayout {

    /**
     * Holds the most recent helper built by getLabelValueHelper.
     */
    private VerticalLayoutWithLabelValueHelper _verticalLabelValueHelper;

    public VerticalCheckboxLabelValueIconLayout(Context context) {
       super(context);
    }

    public VerticalCheckboxLabelValueIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalCheckboxLabelValueIconLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void createViews(LayoutInflaterWrapper inflaterWrapper) {
        inflaterWrapper.inflate(R.layout.component_inner_vertical_checkbox_label_value_icon_layout, this, true);
    }

    @Override
    public LabelValueLayoutStrategy createDefaultLayoutStrategy() {
        return new DefaultVerticalLayoutStrategy(getContext());
    }

    @Override
    public LayoutWithLabelValueHelper getLabelValueHelper(LayoutWithLabelHelper labelHelper, LayoutWithValueHelper valueHelper) {
        // Builds the helper from getLabelHelper() and getValueHelper() and keeps it in the field.
        // Each call creates a new helper and replaces the stored one.
        _verticalLabelValueHelper = new VerticalLayoutWithLabelValueHelper(getLabelHelper(), getValueHelper());
        return _verticalLabelValueHelper;
    }

    @Override
    public void onCheckboxVisibilityUpdate(boolean isVisible) {
        // Forwards checkbox visibility changes to the inherited strategy; it throws
        // NullPointerException if no strategy has been stored yet.
        _layoutStrategy.onCheckboxVisibilityUpdate(isVisible);
    }
}

/*
 * Adds an action button to AbstractLabelValueLayout in a vertical arrangement. Each lifecycle hook
 * runs the superclass step first and then handles the button. bindViews wraps the button in a
 * LayoutWithButtonHelper with this view as second argument, initViews hides it, and
 * fillLayoutStrategy hands it to the strategy. Button visibility changes arrive in
 * onButtonVisibilityUpdate and go to the inherited strategy.
 */
package com.mibetro.common.ui.controls.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithButtonHelper;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithLabelHelper;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithLabelValueHelper;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithValueHelper;
import com.mibetro.common.ui.controls.layout.helper.VerticalLayoutWithLabelValueHelper;
import com.mibetro.common.ui.controls.layout.spacing.DefaultVerticalLayoutStrategy;
import com.mibetro.common.ui.controls.layout.spacing.LabelValueLayoutStrategy;
import com.mibetro.enterprise.R;

public class VerticalLabelValueButtonLayout extends AbstractLabelValueLayout implements LayoutWithButton{

    /**
     * Holds the most recent helper built by getLabelValueHelper.
     */
    private VerticalLayoutWithLabelValueHelper _verticalLabelValueHelper;
    /**
     * Created in bindViews. initViews calls setButtonVisible, which dereferences it, so bindViews
     * must run before initViews.
     */
    private LayoutWithButtonHelper _buttonHelper;

    public VerticalLabelValueButtonLayout(Context context) {
        super(context);
    }

    public VerticalLabelValueButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalLabelValueButtonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindViews() {
        // The superclass binds the label and value views first. The button lookup relies on
        // createViews having inflated the vertical button resource that contains this id.
        super.bindViews();
        final Button actionButton = (Button) findViewById(R.id.layout_with_button_view);

        //Init helpers
        _buttonHelper = new LayoutWithButtonHelper(actionButton, this);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Runs after the superclass setup, so the button starts hidden whatever the inflated
        // resource declares.
        setButtonVisible(false);
    }

    @Override
    public void createViews(LayoutInflaterWrapper inflaterWrapper) {
        inflaterWrapper.inflate(R.layout.component_inner_vertical_label_value_button_layout, this, true);
    }

    @Override
    public LabelValueLayoutStrategy createDefaultLayoutStrategy() {
        return new DefaultVerticalLayoutStrategy(getContext());
    }

    @Override
    public void fillLayoutStrategy(LabelValueLayoutStrategy layoutStrategy) {
        // The superclass fills the label and value helpers before the button helper is added to
        // the same strategy.
        super.fillLayoutStrategy(layoutStrategy);
        layoutStrategy.setButtonHelper(_buttonHelper);
    }

    @Override
    public LayoutWithLabelValueHelper getLabelValueHelper(LayoutWithLabelHelper labelHelper, LayoutWithValueHelper valueHelper) {
        // Builds the vertical helper from getLabelHelper() and getValueHelper(); each call
        // replaces the stored instance.
        _verticalLabelValueHelper = new VerticalLayoutWithLabelValueHelper(getLabelHelper(), getValueHelper());
        return _verticalLabelValueHelper;
    }

    @Override
    public void onButtonVisibilityUpdate(boolean isVisible) {
        // Uses the inherited _layoutStrategy; it throws NullPointerException if no strategy has
        // been stored yet.
        _layoutStrategy.onButtonVisibilityUpdate(isVisible);
    }

    @Override
    public void setButtonVisible(boolean visible) {
        // Visibility is changed through the helper, not on the Button directly.
        _buttonHelper.setVisible(visible);
    }

    @Override
    public void setButtonText(CharSequence text) {
        _buttonHelper.setText(text);
    }

    @Override
    public void setButtonText(String text) {
        _buttonHelper.setText(text);
    }

    @Override
    public void setButtonText(int resourceId) {
        _buttonHelper.setText(resourceId);
    }

    @Override
    public void setButtonText(LS text) {
        _buttonHelper.setText(text);
    }

    @Override
    public void setButtonOnClickListener(View.OnClickListener onClickListener) {
        // The listener is attached by the button helper; this view keeps no reference to it.
        _buttonHelper.setOnClickListener(onClickListener);
    }
}

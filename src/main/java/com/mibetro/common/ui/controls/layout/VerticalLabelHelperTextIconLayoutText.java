/*
 * Combines a nested LabelIconLayout with a helper text line. bindViews finds the nested layout and
 * wraps the helper text wrapper and view in a LayoutWithHelperTextHelper. initViews and
 * fillLayoutStrategy delegate to the nested view, and fillLayoutStrategy then adds the helper text
 * helper to the same strategy. Label and icon calls are forwarded to the nested view, helper text
 * calls go to the helper, and setRequired writes into the helper text instead of the label. Icon
 * visibility changes reach the nested view's strategy, while helper text visibility changes reach
 * this view's own strategy.
 */
package com.mibetro.common.ui.controls.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.TrimmedTextView;
import com.mibetro.common.ui.controls.layout.helper.AbstractTextViewLayoutHelper;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithHelperTextHelper;
import com.mibetro.common.ui.controls.layout.spacing.HelperVerticalLayoutStrategy;
import com.mibetro.common.ui.controls.layout.spacing.LabelValueLayoutStrategy;
import com.mibetro.enterprise.R;

public class VerticalLabelHelperTextIconLayoutText extends AbstractLayoutWithLayoutStrategy implements LayoutWithLabel,
        LayoutWithIcon, LayoutWithHelperText {

    /**
     * Nested label-and-icon view, found by id in bindViews. Every label and icon method here is
     * forwarded to it.
     */
    private LabelIconLayout _labelValueView;
    /**
     * Stored by setLayoutStrategyImpl; in this class only onHelperTextVisibilityUpdate reads it.
     */
    private LabelValueLayoutStrategy _layoutStrategy;
    /**
     * Typed as AbstractTextViewLayoutHelper, so only the methods of that type are used on the
     * helper text.
     */
    private AbstractTextViewLayoutHelper _helperTextHelper;

    public VerticalLabelHelperTextIconLayoutText(Context context) {
        super(context);
    }

    public VerticalLabelHelperTextIconLayoutText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalLabelHelperTextIconLayoutText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void createViews(LayoutInflaterWrapper layoutInflaterWrapper) {
        layoutInflaterWrapper.inflate(R.layout.component_inner_label_icon_helper_text_layout, this, true);
    }

    @Override
    public void bindViews() {
        // The cast requires the inflated resource to place a LabelIconLayout under this id.
        _labelValueView = (LabelIconLayout) findViewById(R.id.layout_with_label_icon);

        //helper text
        final LinearLayout helperTextWrapper = (LinearLayout) findViewById(R.id.layout_with_helper_text_wrapper);
        final TrimmedTextView helperTextView = (TrimmedTextView) findViewById(R.id.layout_with_helper_text_view);

        //Init helpers
        _helperTextHelper = new LayoutWithHelperTextHelper(helperTextWrapper, helperTextView);
    }

    @Override
    public void initViews() {
        // Calls the nested view's initViews directly, which hides its icon. Nothing is set on the
        // helper text here, so it keeps its inflated state.
        _labelValueView.initViews();
    }

    @Override
    public LabelValueLayoutStrategy createDefaultLayoutStrategy() {
        return new HelperVerticalLayoutStrategy(getContext());
    }

    @Override
    public void fillLayoutStrategy(LabelValueLayoutStrategy layoutStrategy) {
        // The nested view puts its own label and icon helpers into this strategy, so one strategy
        // object covers the nested views and the helper text. Those helpers are whatever the
        // nested view's bindViews created, and null if it has not run.
        _labelValueView.fillLayoutStrategy(layoutStrategy);

        //Fill helper
        layoutStrategy.setHelperTextHelper(_helperTextHelper);
    }

    @Override
    public void setLayoutStrategyImpl(LabelValueLayoutStrategy layoutStrategy) {
        // Kept only for helper text visibility. Icon visibility uses the nested view's strategy
        // field instead.
        _layoutStrategy = layoutStrategy;
    }

    @Override
    public void setLabel(CharSequence value) {
        _labelValueView.setLabel(value);
    }

    @Override
    public void setLabel(String value) {
        _labelValueView.setLabel(value);
    }

    @Override
    public void setLabel(int resourceId) {
        _labelValueView.setLabel(resourceId);
    }

    @Override
    public void setLabel(LS value) {
        _labelValueView.setLabel(value);
    }

    @Override
    public void setLabelStaticPart(CharSequence value) {
        _labelValueView.setLabelStaticPart(value);
    }

    @Override
    public void setLabelStaticPart(String labelStaticPart) {
        _labelValueView.setLabelStaticPart(labelStaticPart);
    }

    @Override
    public void setLabelStaticPart(LS value) {
        _labelValueView.setLabelStaticPart(value);
    }

    @Override
    public void setRequired(boolean value) {
        // Required state is shown through the helper text. True passes a fixed string resource and
        // false passes LS.EMPTY_STRING, through the same setText that setHelperText uses. Required
        // marking and helper text therefore share one view, and the label is not marked.
        _helperTextHelper.setText(value ? LS.fromResId(2131820783) : LS.EMPTY_STRING);
    }

    //Label style methods
    @Override
    public void setLabelTextAppearance(int resourceId) {
        _labelValueView.setLabelTextAppearance(resourceId);
    }

    @Override
    public void setLabelStartDrawable(int drawableResourceId) {
        _labelValueView.setLabelStartDrawable(drawableResourceId);
    }

    @Override
    public void setLabelStartDrawable(Drawable startDrawable) {
        _labelValueView.setLabelStartDrawable(startDrawable);
    }

    @Override
    public void setLabelEndDrawable(int drawableResourceId) {
        _labelValueView.setLabelEndDrawable(drawableResourceId);
    }

    @Override
    public void setLabelEndDrawable(Drawable endDrawable) {
        _labelValueView.setLabelEndDrawable(endDrawable);
    }

    @Override
    public void setLabelDrawablePadding(int padding) {
        _labelValueView.setLabelDrawablePadding(padding);
    }

    @Override
    public void setLabelTruncate(boolean shouldTruncate) {
        _labelValueView.setLabelTruncate(shouldTruncate);
    }

    @Override
    public void setLabelTruncate(int truncate) {
        _labelValueView.setLabelTruncate(truncate);
    }


    //Icon methods
    @Override
    public void onIconVisibilityUpdate(boolean isVisible) {
        // Forwarded to the nested view, which passes it to its own strategy field and not to
        // _layoutStrategy here.
        _labelValueView.onIconVisibilityUpdate(isVisible);
    }

    @Override
    public void setIconVisible(boolean isVisible) {
        _labelValueView.setIconVisible(isVisible);
    }

    @Override
    public void setIconDrawable(int resId, int tintColorResId) {
        _labelValueView.setIconDrawable(resId, tintColorResId);
    }

    @Override
    public void setIconDrawable(Drawable iconDrawable, int tintColorResId) {
        _labelValueView.setIconDrawable(iconDrawable, tintColorResId);
    }

    @Override
    public void setChevronIconDrawable(boolean isVerticalDirection) {
        _labelValueView.setChevronIconDrawable(isVerticalDirection);
    }

    @Override
    public void setChevronIconDrawable(boolean isVerticalDirection, boolean isActive) {
        _labelValueView.setChevronIconDrawable(isVerticalDirection, isActive);
    }

    @Override
    public void setCheckIconDrawable(boolean isActive) {
        _labelValueView.setCheckIconDrawable(isActive);
    }

    @Override
    public void setOnClickListenerAndArrow(View.OnClickListener onIconClickListener) {
        _labelValueView.setOnClickListenerAndArrow(onIconClickListener);
    }

    @Override
    public void setIconRotation(float iconRotation) {
        _labelValueView.setIconRotation(iconRotation);
    }


    //Helper Text Methods
    @Override
    public void setHelperText(String value) {
        // The helper text setters all go to the helper created in bindViews, the same one
        // setRequired writes into.
        _helperTextHelper.setText(value);
    }

    @Override
    public void setHelperText(int resourceId) {
        _helperTextHelper.setText(resourceId);
    }

    @Override
    public void setHelperText(CharSequence value) {
        _helperTextHelper.setText(value);
    }

    @Override
    public void setHelperText(LS helperText) {
        _helperTextHelper.setText(helperText);
    }

    @Override
    public void setHelperTextTextAppearance(int resourceId) {
        _helperTextHelper.setTextAppearance(resourceId);
    }

    @Override
    public void setHelperTextVisible(boolean isVisible) {
        // Visibility is changed on the helper; this view's strategy learns of it only through
        // onHelperTextVisibilityUpdate.
        _helperTextHelper.setVisible(isVisible);
    }

    @Override
    public void onHelperTextVisibilityUpdate(boolean isVisible) {
        // Only helper text visibility uses this view's strategy. It throws NullPointerException if
        // no strategy has been stored yet.
        _layoutStrategy.onHelperTextVisibilityUpdate(isVisible);
    }

}

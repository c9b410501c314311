/*
 * Composes an inner vertical label/value/icon view with a helper-text row below it, both inflated
 * from one layout resource. Label, value and icon calls pass straight to the inner
 * VerticalLabelValueIconLayout, while helper-text calls go to a LayoutWithHelperTextHelper built
 * over the wrapper and text views found in bindViews. The layout strategy ties the two together:
 * fillLayoutStrategy lets the inner view fill it and then attaches the helper-text helper, and the
 * strategy stored by setLayoutStrategyImpl later receives helper-text visibility changes. The
 * fields stay null until bindViews and setLayoutStrategyImpl run, so those calls must come before
 * any method that uses them.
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

public class VerticalLabelValueHelperTextIconLayoutText extends AbstractLayoutWithLayoutStrategy implements LayoutWithLabel, LayoutWithValue, LayoutWithIcon, LayoutWithHelperText {
    /**
     * Inner view that owns the label, value and icon; it is assigned in bindViews, and most
     * methods below forward to it.
     */
    private VerticalLabelValueIconLayout _labelValueView;
    /**
     * Helper-text controller that fillLayoutStrategy also hands to the strategy, so the strategy
     * and this class's setters act on the same helper object.
     */
    private AbstractTextViewLayoutHelper _helperTextHelper;
    /**
     * Strategy last passed to setLayoutStrategyImpl; onHelperTextVisibilityUpdate forwards to it,
     * so it must be set before that callback runs.
     */
    private LabelValueLayoutStrategy _layoutStrategy;

    public VerticalLabelValueHelperTextIconLayoutText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalLabelValueHelperTextIconLayoutText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalLabelValueHelperTextIconLayoutText(Context context) {
        super(context);
    }

    @Override
    public void createViews(LayoutInflaterWrapper inflaterWrapper) {
        // attachToRoot is true, so the inflated children become children of this view and
        // findViewById in bindViews can reach them.
        inflaterWrapper.inflate(R.layout.component_inner_vertical_label_value_helper_text_layout, this, true);
    }


    @Override
    public void bindViews() {
        // The cast throws ClassCastException if the view with this id in the layout resource is
        // not a VerticalLabelValueIconLayout.
        _labelValueView = (VerticalLabelValueIconLayout) findViewById(R.id.layout_with_label_value_icon);
        LinearLayout helperTextWrapper = (LinearLayout) findViewById(R.id.layout_with_helper_text_wrapper);
        TrimmedTextView helperTextView = (TrimmedTextView) findViewById(R.id.layout_with_helper_text_view);
        // Builds one helper from the wrapper and text view found above; every helper-text setter
        // and the layout strategy use this helper.
        _helperTextHelper = new LayoutWithHelperTextHelper(helperTextWrapper, helperTextView);
    }


    @Override
    public void initViews() {
        // Only the inner view is initialized here; the helper-text views get no further setup in
        // this method.
        _labelValueView.initViews();
    }


    @Override
    public LabelValueLayoutStrategy createDefaultLayoutStrategy() {
        // The default is the helper-text vertical strategy, whereas the inner view classes default
        // to DefaultVerticalLayoutStrategy.
        return new HelperVerticalLayoutStrategy(getContext());
    }

    @Override
    public void fillLayoutStrategy(LabelValueLayoutStrategy layoutStrategy) {
        // The inner view fills its label/value/icon parts first, then the helper-text helper is
        // attached, so one strategy object covers both areas; if bindViews has not run, null is
        // passed as the helper.
        _labelValueView.fillLayoutStrategy(layoutStrategy);
        layoutStrategy.setHelperTextHelper(_helperTextHelper);
    }


    @Override
    public void setLayoutStrategyImpl(LabelValueLayoutStrategy layoutStrategy) {
        // Only stores the strategy; the inner view's strategy is not changed here.
        _layoutStrategy = layoutStrategy;
    }


    /**
     * This and the label, value and icon overloads below forward unchanged to the inner view, so
     * how they handle null, resource ids and LS values depends entirely on that view.
     */
    @Override
    public void setLabel(CharSequence label) {
        _labelValueView.setLabel(label);
    }

    @Override
    public void setLabel(String label) {
        _labelValueView.setLabel(label);
    }

    @Override
    public void setLabel(int resId) {
        _labelValueView.setLabel(resId);
    }

    @Override
    public void setLabel(LS label) {
        _labelValueView.setLabel(label);
    }

    @Override
    public void setLabelStaticPart(CharSequence label) {
        _labelValueView.setLabelStaticPart(label);
    }

    @Override
    public void setLabelStaticPart(String label) {
        _labelValueView.setLabelStaticPart(label);
    }

    @Override
    public void setLabelStaticPart(LS label) {
        _labelValueView.setLabelStaticPart(label);
    }


    @Override
    public void setValue(String value) {
        _labelValueView.setValue(value);
    }

    @Override
    public void setValue(int resId) {
        _labelValueView.setValue(resId);
    }

    @Override
    public void setValue(CharSequence value) {
        _labelValueView.setValue(value);
    }

    @Override
    public void setValue(LS value) {
        _labelValueView.setValue(value);
    }

    @Override
    public void setValueStaticPart(CharSequence value) {
        _labelValueView.setValueStaticPart(value);
    }

    @Override
    public void setValueStaticPart(String value) {
        _labelValueView.setValueStaticPart(value);
    }

    @Override
    public void setValueStaticPart(LS value) {
        _labelValueView.setValueStaticPart(value);
    }

    @Override
    public void setRequired(boolean required) {
        // The required flag reuses the helper-text row: true shows the text of a fixed string
        // resource, and false sets LS.EMPTY_STRING; either way, any helper text set earlier is
        // replaced.
        _helperTextHelper.setText(required ? LS.fromResId(2131820783) : LS.EMPTY_STRING);
    }


    @Override
    public void setValueGravity(int gravity) {
        _labelValueView.setValueGravity(gravity);
    }

    @Override
    public void setValueTruncate(boolean truncateEnabled) {
        _labelValueView.setValueTruncate(truncateEnabled);
    }

    @Override
    public void setValueTruncate(int rowsCount) {
        _labelValueView.setValueTruncate(rowsCount);
    }

    @Override
    public void setValueTextAppearance(int resId) {
        _labelValueView.setValueTextAppearance(resId);
    }

    @Override
    public void setValueVisible(boolean visible) {
        _labelValueView.setValueVisible(visible);
    }


    @Override
    public void setLabelTextAppearance(int resId) {
        _labelValueView.setLabelTextAppearance(resId);
    }

    @Override
    public void setLabelStartDrawable(int drawableId) {
        _labelValueView.setLabelStartDrawable(drawableId);
    }

    @Override
    public void setLabelStartDrawable(Drawable drawable) {
        _labelValueView.setLabelStartDrawable(drawable);
    }

    @Override
    public void setLabelEndDrawable(int drawableId) {
        _labelValueView.setLabelEndDrawable(drawableId);
    }

    @Override
    public void setLabelEndDrawable(Drawable drawable) {
        _labelValueView.setLabelEndDrawable(drawable);
    }

    @Override
    public void setLabelDrawablePadding(int dp) {
        _labelValueView.setLabelDrawablePadding(dp);
    }

    @Override
    public void setLabelTruncate(boolean truncateEnabled) {
        _labelValueView.setLabelTruncate(truncateEnabled);
    }

    @Override
    public void setLabelTruncate(int rowsCount) {
        _labelValueView.setLabelTruncate(rowsCount);
    }

    /**
     * Value visibility changes are handled by the inner view, not by the strategy stored in this
     * class.
     */
    @Override
    public void onValueVisibilityUpdate(boolean layoutChanged) {
        _labelValueView.onValueVisibilityUpdate(layoutChanged);
    }


    @Override
    public void setIconVisible(boolean visible) {
        _labelValueView.setIconVisible(visible);
    }

    @Override
    public void setIconDrawable(int drawableResId, int drawableColorId) {
        _labelValueView.setIconDrawable(drawableResId, drawableColorId);
    }

    @Override
    public void setIconDrawable(Drawable drawable, int drawableColorId) {
        _labelValueView.setIconDrawable(drawable, drawableColorId);
    }

    @Override
    public void setChevronIconDrawable(boolean up) {
        _labelValueView.setChevronIconDrawable(up);
    }


    @Override
    public void setChevronIconDrawable(boolean iconChanged, boolean animationNeeded) {
        _labelValueView.setChevronIconDrawable(iconChanged, animationNeeded);
    }

    @Override
    public void setCheckIconDrawable(boolean iconChanged) {
        _labelValueView.setCheckIconDrawable(iconChanged);
    }

    @Override
    public void setOnClickListenerAndArrow(View.OnClickListener listener) {
        _labelValueView.setOnClickListenerAndArrow(listener);
    }

    @Override
    public void setIconRotation(float rotation) {
        _labelValueView.setIconRotation(rotation);
    }

    @Override
    public void onIconVisibilityUpdate(boolean layoutChanged) {
        _labelValueView.onIconVisibilityUpdate(layoutChanged);
    }

    @Override
    public void setHelperText(String helperText) {
        _helperTextHelper.setText(helperText);
    }

    @Override
    public void setHelperText(int resId) {
        _helperTextHelper.setText(resId);
    }

    @Override
    public void setHelperText(CharSequence helperText) {
        _helperTextHelper.setText(helperText);
    }

    @Override
    public void setHelperText(LS helperText) {
        _helperTextHelper.setText(helperText);
    }

    @Override
    public void setHelperTextTextAppearance(int resId) {
        _helperTextHelper.setTextAppearance(resId);
    }

    @Override
    public void setHelperTextVisible(boolean visible) {
        // Visibility is set on the helper alone; this method does not call the layout strategy
        // itself.
        _helperTextHelper.setVisible(visible);
    }

    @Override
    public void onHelperTextVisibilityUpdate(boolean layoutChanged) {
        // Unlike the value and icon visibility callbacks, which go to the inner view, this one
        // goes to the stored strategy, which holds the helper-text helper once fillLayoutStrategy
        // has run; a NullPointerException follows if no strategy has been set.
        _layoutStrategy.onHelperTextVisibilityUpdate(layoutChanged);
    }

}

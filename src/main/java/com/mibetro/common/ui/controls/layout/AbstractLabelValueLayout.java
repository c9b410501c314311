/*
 * Base for layouts that show a label and a value. It builds one helper for the label views and one
 * for the value views, and takes a combined helper from the subclass. bindViews finds the wrapper
 * and text views and creates the helpers, initViews is an empty hook, and fillLayoutStrategy hands
 * the helpers to the spacing strategy stored through setLayoutStrategyImpl. Most setters go to a
 * single helper. The required mark, the text appearances and the value text go through the
 * combined helper instead.
 */
package com.mibetro.common.ui.controls.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.controls.TrimmedTextView;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithLabelHelper;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithLabelValueHelper;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithValueHelper;
import com.mibetro.common.ui.controls.layout.spacing.LabelValueLayoutStrategy;
import com.mibetro.enterprise.R;

public abstract class AbstractLabelValueLayout extends AbstractLayoutWithLayoutStrategy implements LayoutWithLabel, LayoutWithValue {
    private LayoutWithLabelHelper _labelHelper;
    private LayoutWithValueHelper _valueHelper;
    /**
     * Supplied by the subclass from getLabelValueHelper. setValue, setRequired and both
     * text-appearance setters go through it rather than through the single helpers.
     */
    private LayoutWithLabelValueHelper _labelValueHelper;

    /**
     * Stored by setLayoutStrategyImpl and shared with subclasses, which forward their own
     * visibility updates to it; null until that call.
     */
    protected LabelValueLayoutStrategy _layoutStrategy;

    public AbstractLabelValueLayout(Context context) {
        super(context);
    }

    public AbstractLabelValueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractLabelValueLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindViews() {
        // If a view with one of these ids has a different type, the cast throws ClassCastException
        // here.
        LinearLayout layoutLabel = (LinearLayout) findViewById(R.id.layout_with_label_wrapper);
        TrimmedTextView labelView = (TrimmedTextView) findViewById(R.id.layout_with_label_view);
        LinearLayout valueWrapper = (LinearLayout) findViewById(R.id.layout_with_value_wrapper);
        TrimmedTextView valueView = (TrimmedTextView) findViewById(R.id.layout_with_value_view);
        _labelHelper = new LayoutWithLabelHelper(layoutLabel, labelView);
        _valueHelper = new LayoutWithValueHelper(valueWrapper, valueView, this);
        // Must come after both single helpers are built, because they are passed in; moving it
        // earlier would hand nulls to the subclass.
        _labelValueHelper = getLabelValueHelper(_labelHelper, _valueHelper);
    }

    @Override
    public void initViews() {
    }

    @Override
    public final void setLayoutStrategyImpl(LabelValueLayoutStrategy strategy) {
        _layoutStrategy = strategy;
    }

    @Override
    public void fillLayoutStrategy(LabelValueLayoutStrategy strategy) {
        // Only the label and value helpers are handed over, and the combined helper stays with
        // this class. Subclasses add their own helpers after calling super.
        strategy.setLabelHelper(_labelHelper);
        strategy.setValueHelper(_valueHelper);
    }

    /**
     * Called once from bindViews with the freshly built helpers. The returned helper then receives
     * setValue, setRequired and the text-appearance calls.
     */
    public abstract LayoutWithLabelValueHelper getLabelValueHelper(LayoutWithLabelHelper labelHelper, LayoutWithValueHelper valueHelper);

    public final LayoutWithLabelHelper getLabelHelper() {
        return _labelHelper;
    }

    public final LayoutWithValueHelper getValueHelper() {
        return _valueHelper;
    }

    @Override
    public final void onValueVisibilityUpdate(boolean visible) {
        // Forwards to the stored strategy, so calling it before setLayoutStrategyImpl dereferences
        // null.
        _layoutStrategy.onValueVisibilityUpdate(visible);
    }

    @Override
    public void setLabel(String text) {
        _labelHelper.setText(text);
    }

    @Override
    public void setLabel(int titleRes) {
        _labelHelper.setText(titleRes);
    }

    @Override
    public void setLabel(CharSequence text) {
        _labelHelper.setText(text);
    }

    @Override
    public void setLabel(LS text) {
        _labelHelper.setText(text);
    }

    @Override
    public void setLabelStaticPart(CharSequence text) {
        _labelHelper.setTextStaticPart(text);
    }

    @Override
    public void setLabelStaticPart(String text) {
        _labelHelper.setTextStaticPart(text);
    }

    @Override
    public void setLabelStaticPart(LS text) {
        _labelHelper.setTextStaticPart(text);
    }

    @Override
    public void setRequired(boolean required) {
        _labelValueHelper.setRequired(required);
    }

    @Override
    public void setLabelTextAppearance(int textAppearanceRes) {
        _labelValueHelper.setLabelTextAppearance(textAppearanceRes);
    }

    @Override
    public void setLabelStartDrawable(int drawableId) {
        _labelHelper.setStartDrawable(drawableId);
    }

    @Override
    public void setLabelStartDrawable(Drawable drawable) {
        _labelHelper.setStartDrawable(drawable);
    }

    @Override
    public void setLabelEndDrawable(int drawableId) {
        _labelHelper.setEndDrawable(drawableId);
    }

    @Override
    public void setLabelEndDrawable(Drawable drawable) {
        _labelHelper.setEndDrawable(drawable);
    }

    @Override
    public void setLabelDrawablePadding(int padding) {
        _labelHelper.setDrawablePadding(padding);
    }

    @Override
    public void setLabelTruncate(boolean truncate) {
        _labelHelper.setTruncateValue(truncate);
    }

    @Override
    public void setLabelTruncate(int truncate) {
        _labelHelper.setTruncateValue(truncate);
    }

    @Override
    public void setValue(String text) {
        _labelValueHelper.setValue(text);
    }

    @Override
    public void setValue(int resValue) {
        _labelValueHelper.setValue(resValue);
    }

    @Override
    public void setValue(CharSequence text) {
        _labelValueHelper.setValue(text);
    }

    @Override
    public void setValue(LS text) {
        _labelValueHelper.setValue(text);
    }

    @Override
    public void setValueStaticPart(CharSequence text) {
        _valueHelper.setTextStaticPart(text);
    }

    @Override
    public void setValueStaticPart(String text) {
        _valueHelper.setTextStaticPart(text);
    }

    @Override
    public void setValueStaticPart(LS text) {
        _valueHelper.setTextStaticPart(text);
    }

    @Override
    public void setValueGravity(int gravity) {
        _valueHelper.setGravity(gravity);
    }

    @Override
    public void setValueTruncate(boolean truncate) {
        _valueHelper.setTruncateValue(truncate);
    }

    @Override
    public void setValueTruncate(int truncateAt) {
        _valueHelper.setTruncateValue(truncateAt);
    }

    @Override
    public void setValueTextAppearance(int textAppearanceRes) {
        _labelValueHelper.setValueTextAppearance(textAppearanceRes);
    }

    @Override
    public void setValueVisible(boolean visible) {
        _valueHelper.setVisible(visible);
    }
}

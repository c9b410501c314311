/*
 * Editable label/value row built in code: a horizontal wrapper holds a label wrapper and a value
 * wrapper that split the width by weight. Subclasses supply the value view through
 * createValueView, which runs during construction. Label text passes through
 * LabelOnlyRequiredHelper, which hands its result back through onLabelUpdate; the required flag
 * also goes to the helper. XML attributes are applied only after the views and helper exist. The
 * weight helpers replace both wrappers' layout params to change the split.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.mibetro.common.Tools;
import com.mibetro.common.localization.LS;
import com.mibetro.enterprise.R;

public abstract class BaseDefaultEditFieldLayout<ViewT extends View> extends LinearLayout implements LabelOnlyRequiredHelper.LabelUpdateCallback {
    private TextView _labelView;
    private ViewT _valueView;
    private LinearLayout _wrapperView;
    private LinearLayout _labelWrapperView;
    private LinearLayout _valueWrapperView;

    private LabelOnlyRequiredHelper _labelOnlyRequiredHelper;

    public BaseDefaultEditFieldLayout(Context context) {
        super(context);
        buildView(context);
    }

    public BaseDefaultEditFieldLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        buildView(context);
        // Runs after buildView because setEnabled, setValueGravity and setLabel touch the views
        // and helper it creates.
        parseXmlAttributes(context, attrs);
    }

    public BaseDefaultEditFieldLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buildView(context);
        parseXmlAttributes(context, attrs);
    }

    public void parseXmlAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BaseDefaultEditFieldLayout);
        final int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            // getIndex returns only attributes actually set, so the default arguments below apply
            // only if an attribute resolves to no value.
            final int index = typedArray.getIndex(i);
            // Indexes follow the attribute order of the BaseDefaultEditFieldLayout styleable
            switch (index) {
                case 0:
                    setEnabled(typedArray.getBoolean(index, false));
                    break;
                case 1:
                    setValueGravity(typedArray.getInt(index, -1));
                    break;
                case 2:
                    setLabel(typedArray.getString(index));
                    break;
            }
        }
        // Returns the TypedArray to the framework; it must not be read after this.
        typedArray.recycle();
    }

    public void buildView(Context context) {
        setOrientation(VERTICAL);
        final int horizontalMargin = (int) context.getResources().getDimension(R.dimen.list_item_padding_left);
        final int horizontalRightMargin = (int) context.getResources().getDimension(R.dimen.list_item_padding_right);
        final int labelVerticalMargin = (int) context.getResources().getDimension(R.dimen.default_field_label_padding_vertical);
        // 5 dp gap between the label and the value.
        final int innerHorizontalMargin = Tools.dp2px(context, 5);
        final int innerValueVerticalMargin = (int) context.getResources().getDimension(R.dimen.default_edit_field_value_padding_vertical);

        //Wrapper
        _wrapperView = new LinearLayout(context);
        LayoutParams wrapperParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        _wrapperView.setLayoutParams(wrapperParams);
        _wrapperView.setOrientation(HORIZONTAL);
        _wrapperView.setGravity(Gravity.CENTER_VERTICAL);
        _wrapperView.setPadding(horizontalMargin, 0, horizontalRightMargin, 0);
        addView(_wrapperView);

        //Label wrapper
        _labelWrapperView = new LinearLayout(context);
        // Zero width with weight 1 on both wrappers splits the row equally until a weight method
        // changes it.
        LayoutParams labelWrapperParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        _labelWrapperView.setLayoutParams(labelWrapperParams);
        _labelWrapperView.setPadding(0, labelVerticalMargin, innerHorizontalMargin, labelVerticalMargin);
        _labelWrapperView.setOrientation(HORIZONTAL);
        _labelWrapperView.setGravity(Gravity.CENTER_VERTICAL);
        _wrapperView.addView(_labelWrapperView);

        //Label
        _labelView = new TextView(context);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        _labelView.setLayoutParams(labelParams);
        TextViewCompat.setTextAppearance(_labelView, R.style.TextAppearance_Default);
        _labelWrapperView.addView(_labelView);

        //Value wrapper
        _valueWrapperView = new LinearLayout(context);
        LayoutParams valueWrapperParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        _valueWrapperView.setLayoutParams(valueWrapperParams);
        _valueWrapperView.setPadding(0, innerValueVerticalMargin, 0, innerValueVerticalMargin);
        _valueWrapperView.setOrientation(HORIZONTAL);
        // The value sits at the end edge, vertically centred.
        _valueWrapperView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        _wrapperView.addView(_valueWrapperView);

        //Value view
        _valueView = createValueView(context);
        _valueWrapperView.addView(_valueView);

        // Created last, but before parseXmlAttributes, whose setLabel call needs it.
        _labelOnlyRequiredHelper = new LabelOnlyRequiredHelper(getContext(), this);
    }

    @Override
    public void onLabelUpdate(final CharSequence label) {
        // Called back by the helper with the label text to display, so label changes should go
        // through setLabel rather than this method.
        _labelView.setText(label);
    }

    public abstract ViewT createValueView(Context context);

    public ViewT getValueView() {
        return _valueView;
    }

    public LinearLayout getValueWrapperView() {
        return _valueWrapperView;
    }

    public abstract void setValueGravity(final int gravity);

    @Override
    public void setEnabled(boolean enabled) {
        // Only the value view changes state; super is not called, so the layout's own enabled flag
        // is left as it was.
        _valueView.setEnabled(enabled);
        _valueView.setClickable(enabled);
        _valueView.setFocusable(enabled);
    }

    /**
     * Sets the label.
     *
     * @param label The label.
     */
    public void setLabel(CharSequence label) {
        _labelOnlyRequiredHelper.setLabel(label);
    }

    public void setLabel(String label) {
        _labelOnlyRequiredHelper.setLabel(label);
    }

    public void setLabel(int labelResourceId) {
        _labelOnlyRequiredHelper.setLabel(labelResourceId);
    }

    public void setLabel(LS label) {
        _labelOnlyRequiredHelper.setLabel(label);
    }

    /**
     * Adds asterisk to label if value is required.
     *
     * @param isRequired Indicates whether value is required.
     */
    public void setIsRequired(boolean isRequired) {
        _labelOnlyRequiredHelper.setIsRequired(isRequired);
    }

    /**
     * Replaces both wrappers' layout params with the given width and weight for each.
     */
    private void setWights(final int labelWight, final float labelWeight, final int valueWight, final float valueWeight) {
        _labelWrapperView.setLayoutParams(new LayoutParams(labelWight, LayoutParams.WRAP_CONTENT, labelWeight));
        _valueWrapperView.setLayoutParams(new LayoutParams(valueWight, LayoutParams.WRAP_CONTENT, valueWeight));
    }

    public void setWeights(final float labelWeight, final float valueWeight) {
        setWights(0, labelWeight, 0, valueWeight);
    }

    public void setLabelAndValueWeights() {
        // Weights are relative: 30 and 60 give the value two thirds of the width.
        setWeights(50f, 50f);
    }

    public void setLabelAndBigValueWeights() {
        setWeights(30f, 60f);
    }

    public void setLabelOnlyWeights() {
        // A value weight of 0 with zero width leaves the value wrapper no width.
        setWeights(100f, 0f);
    }

    public void setLabelAndWrappedValueWeights() {
        // The value wrapper wraps its content, and the label takes whatever width is left.
        setWights(0, 1f, LayoutParams.WRAP_CONTENT, 0f);
    }

    public void applyGrayLabelStyle() {
        _labelView.setTextColor(getContext().getColor(R.color.secondaryLabel));
    }

    public void applyDefaultLabelStyle() {
        _labelView.setTextColor(getContext().getColor(R.color.label));
    }
}

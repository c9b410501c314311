/*
 * Shows a choice among labelled options as the value part of an edit field, using a
 * SegmentedControlView built inside the wrapper view. Options come from a map or from an array of
 * enum constants that implement Displayable, and each call replaces the earlier buttons. Reading
 * and writing the value, and adding or removing change listeners, are passed straight to the
 * segmented view.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.mibetro.common.Displayable;

import java.util.Map;

public class DefaultSegmentedFieldLayout extends BaseDefaultEditFieldLayout<SegmentedControlView> {

    public DefaultSegmentedFieldLayout(Context context) {
        super(context);
    }

    public DefaultSegmentedFieldLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultSegmentedFieldLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public SegmentedControlView createValueView(Context context) {
        // The view is built by FieldFactory from getValueWrapperView(), not from the context
        // argument.
        return FieldFactory.getSegmentedControlView(getValueWrapperView());
    }

    @Override
    public void buildView(Context context) {
        super.buildView(context);
        setLabelAndWrappedValueWeights();
    }

    @Override
    public void setValueGravity(int gravity) {
        getValueView().setGravity(gravity);
    }

    public void setOptions(Map<Object, String> options) {
        // All buttons are removed first, so each call replaces the option set. Buttons are then
        // added in the map's entry iteration order, with the key as the value and the string as
        // the label.
        getValueView().removeAllButtons();
        for (Map.Entry<Object, String> option : options.entrySet())
            getValueView().addButton(option.getKey(), option.getValue());
    }

    public <T extends Enum & Displayable> void setOptions(T[] values) {
        getValueView().removeAllButtons();
        for (Enum option : values) {
            // The enum constant itself is passed as the button key, and its displayable name is
            // passed as the label.
            getValueView().addButton(option, ((Displayable)option).getDisplayableName());
        }
    }

    public Object getValue() {
        return getValueView().getValue();
    }
    public void setValue(Object value) {
        getValueView().setValue(value);
    }

    public void addOnChangeListener(SegmentedControlView.OnChangeListener listener) {
        getValueView().addOnChangeListener(listener);
    }
    public void removeOnChangeListener(SegmentedControlView.OnChangeListener listener) {
        getValueView().removeOnChangeListener(listener);
    }
}

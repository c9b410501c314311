/*
 * Pairs a label helper with a value helper and forwards calls to them for value text, value
 * visibility, text appearance and the required flag. Subclasses reach both helpers through the
 * protected fields, for example to adjust their widths.
 */
package com.mibetro.common.ui.controls.layout.helper;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import com.mibetro.common.localization.LS;

public abstract class LayoutWithLabelValueHelper extends AbstractLayoutHelper {
    protected final LayoutWithLabelHelper labelHelper;
    protected final LayoutWithValueHelper valueHelper;

    public LayoutWithLabelValueHelper(@NonNull LayoutWithLabelHelper labelHelper,
                                      @NonNull LayoutWithValueHelper valueHelper) {
        // The base helper gets the label helper's context. The value helper's context is never
        // read here.
        super(labelHelper.getContext());

        this.labelHelper = labelHelper;
        this.valueHelper = valueHelper;
    }

    public void setValueVisible(boolean visible) {
        // This fixes the value's visibility through setVisible. After that, the value's text no
        // longer decides whether it shows.
        valueHelper.setVisible(visible);
    }

    public void setValue(LS value) {
        valueHelper.setText(value);
    }

    public void setValue(String value) {
        valueHelper.setText(value);
    }

    public void setValue(@StringRes int valueTextResId) {
        valueHelper.setText(valueTextResId);
    }

    public void setValue(CharSequence value) {
        valueHelper.setText(value);
    }

    public void setLabelTextAppearance(@StyleRes int styleResId) {
        labelHelper.setTextAppearance(styleResId);
    }

    public void setValueTextAppearance(@StyleRes int styleResId) {
        valueHelper.setTextAppearance(styleResId);
    }

    public void setRequired(boolean required) {
        // The required marking goes only to the label.
        labelHelper.setIsRequired(required);
    }

    public void setLabelAndValueTextAppearance(@StyleRes int styleResId)  {
        // The same style is applied to both views, label first.
        labelHelper.setTextAppearance(styleResId);
        valueHelper.setTextAppearance(styleResId);
    }
}

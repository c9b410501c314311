package com.mibetro.common.ui.controls.layout.helper;

import androidx.annotation.NonNull;

/**
 * Label/value helper that adjusts label and value widths.
 * Default - both label and value match constraint.
 */
public class HorizontalLayoutWithLabelValueHelper extends LayoutWithLabelValueHelper {
    /**
     * How label and value share the row width. LabelOnly and Default set the same widths.
     */
    public enum LabelValueWeights {
        Default,
        LabelAndBigValue, // label wraps content, value matches constraint
        LabelAndSmallValue, // label matches constraint, value wraps content
        LabelOnly, //used when need to hide value, but display full label
    }

    private LabelValueWeights _weights = LabelValueWeights.Default;

    public HorizontalLayoutWithLabelValueHelper(@NonNull LayoutWithLabelHelper labelHelper,
                                                @NonNull LayoutWithValueHelper valueHelper) {
        super(labelHelper, valueHelper);
    }

    /**
     * false applies LabelOnly without touching the stored _weights, so a later call with true
     * restores the last chosen weights.
     */
    public void updateWeights(boolean useWeight) {
        updateWeights(useWeight ? _weights : LabelValueWeights.LabelOnly);
    }

    public void setLabelAndBigValueWeights() {
        _weights = LabelValueWeights.LabelAndBigValue;
        updateWeights(_weights);
    }

    public void setLabelAndSmallValueWeights() {
        _weights = LabelValueWeights.LabelAndSmallValue;
        updateWeights(_weights);
    }

    /**
     * Anything not matched explicitly, Default included, makes both label and value match
     * constraint.
     */
    private void updateWeights(LabelValueWeights weights) {
        if (LabelValueWeights.LabelAndBigValue == weights) {
            labelHelper.setWidthWrapContent();
            valueHelper.setWidthMatchConstraint();
        } else if (LabelValueWeights.LabelAndSmallValue == weights) {
            labelHelper.setWidthMatchConstraint();
            valueHelper.setWidthWrapContent();
        } else if (LabelValueWeights.LabelOnly == weights) {
            labelHelper.setWidthMatchConstraint();
            valueHelper.setWidthMatchConstraint();
        } else {
            labelHelper.setWidthMatchConstraint();
            valueHelper.setWidthMatchConstraint();
        }
    }
}

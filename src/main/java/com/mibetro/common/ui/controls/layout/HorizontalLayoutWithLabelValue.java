/*
 * Adds two weight presets, big-value and small-value, to LayoutWithLabelValue.
 */
package com.mibetro.common.ui.controls.layout;

public interface HorizontalLayoutWithLabelValue extends LayoutWithLabelValue {
    void setLabelAndBigValueWeights();

    void setLabelAndSmallValueWeights();
}

/*
 * Declares one method that applies a single text appearance resource to both the label and the
 * value.
 */
package com.mibetro.common.ui.controls.layout;

public interface LayoutWithLabelValue {
    void setLabelAndValueTextAppearance(int resourceId);
}

/*
 * Shows a label and a value through a LayoutWithLabelHelper and a LayoutWithValueHelper. Every
 * value, required flag and text-appearance setting goes through a LabelValueLayoutRequiredHelper,
 * which reports back through onValueUpdate and the appearance callbacks. Those callbacks then
 * write to the label or value helper. Only value visibility skips that helper and goes straight to
 * the value helper.
 */
package com.mibetro.common.ui.controls.layout.helper

import com.mibetro.common.localization.LS
import com.mibetro.common.ui.controls.LabelValueLayoutRequiredHelper

class VerticalLayoutWithLabelValueHelper(
    labelHelper: LayoutWithLabelHelper, valueHelper: LayoutWithValueHelper
) : LayoutWithLabelValueHelper(labelHelper, valueHelper), LabelValueLayoutRequiredHelper.ValueUpdateCallback {
    /**
     * Created lazily, on the first setter call that needs it, so building this class does not
     * build the required helper.
     */
    private val labelValueLayoutRequiredHelper by lazy {
        LabelValueLayoutRequiredHelper(labelHelper.context, this)
    }

    /**
     * isRequiredLabel is ignored here, so whatever text arrives, required marker or real value,
     * goes into the value view.
     */
    override fun onValueUpdate(value: CharSequence?, isRequiredLabel: Boolean) {
        valueHelper.setText(value)
    }

    override fun onValueTextAppearanceUpdate(valueTextAppearance: Int) {
        valueHelper.setTextAppearance(valueTextAppearance)
    }

    override fun onLabelTextAppearanceUpdate(labelTextAppearance: Int) {
        labelHelper.setTextAppearance(labelTextAppearance)
    }

    override fun setValueVisible(visible: Boolean) {
        valueHelper.setVisible(visible)
    }

    override fun setValue(localizedString: LS?) {
        labelValueLayoutRequiredHelper.setValue(localizedString)
    }

    override fun setValue(string: String?) {
        labelValueLayoutRequiredHelper.setValue(string)
    }

    override fun setValue(stringResId: Int) {
        labelValueLayoutRequiredHelper.setValue(stringResId)
    }

    override fun setValue(charSequence: CharSequence) {
        labelValueLayoutRequiredHelper.setValue(charSequence)
    }

    override fun setLabelTextAppearance(styleResId: Int) {
        labelValueLayoutRequiredHelper.setLabelTextAppearance(styleResId)
    }

    override fun setValueTextAppearance(styleResId: Int) {
        labelValueLayoutRequiredHelper.setValueTextAppearance(styleResId)
    }


    override fun setRequired(required: Boolean) {
        labelValueLayoutRequiredHelper.required = required
    }

    /**
     * Applies one style to both label and value by sending it through the required helper twice.
     */
    override fun setLabelAndValueTextAppearance(styleResId: Int) {
        labelValueLayoutRequiredHelper.setLabelTextAppearance(styleResId)
        labelValueLayoutRequiredHelper.setValueTextAppearance(styleResId)
    }
}

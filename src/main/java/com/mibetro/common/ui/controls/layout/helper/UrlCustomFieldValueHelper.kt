/*
 * Shows a URL custom field as two text rows, a label row and a URL row, inside one wrapper view.
 * Values and styles go in through a LabelValueLayoutRequiredHelper, which calls back into
 * onValueUpdate and the appearance methods here. onValueUpdate uses CfTools to split the text into
 * a displayable part and the URL itself. The callbacks given to the two LayoutWithValueHelper rows
 * store one visibility flag per row. The two flags are combined with OR, so the wrapper stays
 * shown while either row is visible, and that combined result is passed on to the owner's
 * callback.
 */
package com.mibetro.common.ui.controls.layout.helper

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.mibetro.common.localization.LS
import com.mibetro.common.ui.controls.LabelValueLayoutRequiredHelper
import com.mibetro.common.ui.controls.TrimmedTextView
import com.mibetro.common.ui.controls.layout.callback.ValueVisibilityUpdateCallback
import com.mibetro.corrigonet.ui.customfields.CfTools
import com.mibetro.enterprise.R

class UrlCustomFieldValueHelper(
    private val wrapperView: ViewGroup,
    private val labelHelper: LayoutWithLabelHelper,
    private val valueVisibilityUpdateCallback: ValueVisibilityUpdateCallback
) : WrappedViewLayoutHelper(wrapperView), LabelValueLayoutRequiredHelper.ValueUpdateCallback {
    private val urlLabelHelper: AbstractTextViewLayoutHelper
    private val urlValueHelper: AbstractTextViewLayoutHelper
    /**
     * Both flags start false and are changed only by their own row's callback, so the combined
     * visibility depends on both rows.
     */
    private var urlLabelVisible = false
    private var urlValueVisible = false

    /**
     * Kotlin runs initializers in declaration order, so both row helpers are assigned before
     * labelValueLayoutRequiredHelper is created with this as its callback.
     */
    init {
        urlLabelHelper = LayoutWithValueHelper(
            wrapperView.findViewById<LinearLayout>(R.id.url_label_wrapper),
            wrapperView.findViewById<TrimmedTextView>(R.id.url_label_view),
            object : ValueVisibilityUpdateCallback {
                override fun onValueVisibilityUpdate(valueVisible: Boolean) {
                    urlLabelVisible = valueVisible
                    // Example: if the label row turns visible while the URL row is hidden, true ||
                    // false gives true and the wrapper stays shown; only when both are false does
                    // it become GONE.
                    onVisibilityUpdate(urlLabelVisible || urlValueVisible)
                }
            }
        )
        urlValueHelper = LayoutWithValueHelper(
            wrapperView.findViewById<LinearLayout>(R.id.url_value_wrapper),
            wrapperView.findViewById<TrimmedTextView>(R.id.url_value_view),
            object : ValueVisibilityUpdateCallback {
                override fun onValueVisibilityUpdate(valueVisible: Boolean) {
                    urlValueVisible = valueVisible
                    onVisibilityUpdate(urlLabelVisible || urlValueVisible)
                }
            }
        )
    }

    private val labelValueLayoutRequiredHelper =
        LabelValueLayoutRequiredHelper(wrapperView.context, this)

    /**
     * In the required-label case, the incoming text goes into the label row and the URL row is
     * cleared, so the two rows are never filled at once.
     */
    override fun onValueUpdate(value: CharSequence?, isRequiredLabel: Boolean) {
        if (isRequiredLabel) {
            urlLabelHelper.setText(value) // it must be required indicator
            urlValueHelper.setText(LS.EMPTY_STRING) // no value yet
        } else {
            // Both parts come from the same raw text; only the URL part is shown on its own line,
            // and only when a separate display label exists.
            val urlLabel = CfTools.getUrlFieldDisplayableValueForEditing(value.toString())
            val urlValue = CfTools.getUrlFieldValue(value.toString())
            if (urlLabel.isNullOrEmpty()) {
                urlLabelHelper.setText(urlValue) // url label is not defined show url as link
                urlValueHelper.setText(LS.EMPTY_STRING) // no value yet
            } else {
                urlLabelHelper.setText(urlLabel)
                urlValueHelper.setText(urlValue)
            }
        }
    }

    /**
     * The value style from the required helper is applied only to the label row; the URL row gets
     * its style from setValueTextAppearance's second argument.
     */
    override fun onValueTextAppearanceUpdate(valueTextAppearance: Int) {
        urlLabelHelper.setTextAppearance(valueTextAppearance)
    }

    override fun onLabelTextAppearanceUpdate(labelTextAppearance: Int) {
        labelHelper.setTextAppearance(labelTextAppearance)
    }

    /**
     * GONE rather than INVISIBLE, so a hidden field takes no space; the same flag is then passed
     * to the owner.
     */
    fun onVisibilityUpdate(isVisible: Boolean) {
        wrapperView.visibility = if (isVisible) View.VISIBLE else View.GONE
        valueVisibilityUpdateCallback.onValueVisibilityUpdate(isVisible)
    }

    /**
     * The required state is kept in labelValueLayoutRequiredHelper; this class keeps no copy of
     * it.
     */
    fun setRequired(required: Boolean) {
        labelValueLayoutRequiredHelper.required = required
    }

    fun setLabelTextAppearance(styleResId: Int) {
        labelValueLayoutRequiredHelper.setLabelTextAppearance(styleResId)
    }

    /**
     * The first style goes through the required helper, whose callback here styles only the label
     * row; the second is applied directly to the URL row.
     */
    fun setValueTextAppearance(urlLabelStyleResId: Int, urlValueStyleResId: Int) {
        labelValueLayoutRequiredHelper.setValueTextAppearance(urlLabelStyleResId)
        urlValueHelper.setTextAppearance(urlValueStyleResId)
    }

    fun setValue(value: String?) {
        labelValueLayoutRequiredHelper.setValue(value)
    }

    fun setValue(value: LS?) {
        labelValueLayoutRequiredHelper.setValue(value)
    }

    /**
     * Truncation is always applied to both rows alike.
     */
    fun setValueTruncate(truncate: Boolean) {
        urlLabelHelper.setTruncateValue(truncate)
        urlValueHelper.setTruncateValue(truncate)
    }
}

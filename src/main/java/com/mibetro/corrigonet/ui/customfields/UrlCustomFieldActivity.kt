/*
 * Activity for editing a URL custom field as a label plus a URL. The show method places the
 * initial server value and a parcelable result handler into the intent.
 * DataHolder.createDataHolder wraps the "initialValue" extra in a UiDataHolder, onFillUI splits
 * that value into label and URL through CfTools, and fillDataHolderImpl joins the edited pair
 * again. Validation checks the URL field, and save passes the joined server value to the handler.
 */
package com.mibetro.corrigonet.ui.customfields

import android.content.Intent
import android.text.InputFilter
import android.text.InputType
import android.util.Patterns
import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.Notification
import com.mibetro.common.ui.NotificationListView
import com.mibetro.common.ui.controls.NewLineAwareLengthInputFilter
import com.mibetro.common.ui.controls.TextInputLayout
import com.mibetro.common.ui.core.ActivityWithDataHolder
import com.mibetro.common.ui.core.BaseDataHolder
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.StaticTitleProvider
import com.mibetro.common.ui.datasources.AbstractDataHolder
import com.mibetro.common.ui.datasources.EmptyDataSource
import com.mibetro.common.ui.datasources.IEditDataHolder
import com.mibetro.common.ui.validation.ValidationMessageBuilder
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.enterprise.R

class UrlCustomFieldActivity() : ActivityWithDataHolder<UrlCustomFieldActivity.UiDataHolder, UrlCustomFieldActivity.DataHolder, UrlCustomFieldActivity.DataSource>() {
    private val labelLayout: TextInputLayout by lazy { findViewById<TextInputLayout>(R.id.custom_field_url_label_layout) }
    private val valueLayout: TextInputLayout by lazy { findViewById<TextInputLayout>(R.id.custom_field_url_value_layout) }
    private val notificationsView: NotificationListView by lazy { findViewById<NotificationListView>(R.id.custom_field_url_notifications) }
    /**
     * Read lazily from the "resultHandler" extra written by show. The title provider also depends
     * on it for the displayable name.
     */
    private val resultHandler: AbstractCustomFieldUpdateHandler by lazy { IntentHelper.requireMibetroParcelable<AbstractCustomFieldUpdateHandler>(intent, "resultHandler") }

    override fun getTitleProvider() = StaticTitleProvider.fromLS(resultHandler.metaData.displayableName)

    override fun createUI() = setContentView(R.layout.activity_url_custom_field)

    override fun onFillUI(dataHolder: UrlCustomFieldActivity.DataHolder, uiDataHolder: UiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder)

        // Shows the optional-label instruction as a notification above the two fields.
        val ls = LS.fromResId(R.string.Cmn_DlgMsg_UrlLabelOptional)
        notificationsView.setInstructionNotifications(*arrayOf(Notification(ls)))

        //label
        labelLayout.setHint(getStringFromResId(R.string.column_wo_cf_url_label))
        labelLayout.setText(uiDataHolder.label)
        // The same limit is applied to each field on its own. Their combined length is only
        // reported as a warning in fillValidationMessageBuilder.
        val maxLength = CfTools.WO_CF_URL_MAX_LENGTH
        labelLayout.setFilters(arrayOf<InputFilter>(NewLineAwareLengthInputFilter(maxLength)))

        valueLayout.setHint(getStringFromResId(R.string.column_wo_cf_url_value))
        valueLayout.setText(uiDataHolder.value)
        valueLayout.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI)
        valueLayout.setFilters(arrayOf<InputFilter>(NewLineAwareLengthInputFilter(maxLength)))
        // The URL field is shown as required, but fillValidationUi only demands a URL once a label
        // has been entered.
        valueLayout.isRequiredBehaviorEnabled = true
    }

    override fun fillDataHolderImpl(dataHolder: UrlCustomFieldActivity.UiDataHolder) {
        dataHolder.setLabelAndValue(labelLayout.stringValue, valueLayout.stringValue)
    }

    override fun fillValidationUi(dataHolder: UrlCustomFieldActivity.UiDataHolder): Boolean {
        hideKeyboard()
        // Checks are kept in insertion order. For example, label "Docs" with an empty URL gives
        // the required message, a URL "abc def" that fails Patterns.WEB_URL over the whole string
        // gives the invalid message, and two empty fields pass.
        return ValidationMessageBuilder.checkInputLayoutValid(valueLayout, linkedMapOf(
                getStringFromResId(R.string.default_field_required_message) to (dataHolder.value.isEmpty() && dataHolder.label.isNotEmpty()),
                getStringFromResId(R.string.field_url_invalid) to (dataHolder.value.isNotEmpty() && !Patterns.WEB_URL.matcher(dataHolder.value).matches())
            ))
    }

    override fun fillValidationMessageBuilder(dataHolder: UrlCustomFieldActivity.UiDataHolder, messageBuilder: ValidationMessageBuilder)
    {
        super.fillValidationMessageBuilder(dataHolder, messageBuilder)
        // This fires when each field fits its own limit but label length plus URL length goes
        // beyond the limit. It never fires when the URL is empty.
        if (dataHolder.value.isNotEmpty() && dataHolder.label.length + dataHolder.value.length > CfTools.WO_CF_URL_MAX_LENGTH) {
            messageBuilder.addWarning(R.string.custom_field_url_is_too_long)
        }
    }

    override fun save(uiDataHolder: UrlCustomFieldActivity.UiDataHolder) {
        // The handler receives the joined server string, which is an empty string when both fields
        // were cleared.
        resultHandler.onResult(this@UrlCustomFieldActivity, uiDataHolder.serverValue)
    }

    override fun createDataSource(intent: Intent): DataSource = DataSource()

    /**
     * Only the joined server string is stored, and label and value are worked out from it on every
     * read. This keeps the parcelled state to a single field.
     */
    class UiDataHolder : BaseDataHolder {
        // The setter is private, so the value changes only through the constructors and
        // setLabelAndValue.
        var serverValue: String? = null
            private set

        constructor(serverValue: String?) {
            this.serverValue = serverValue
        }

        // The base class fields are read first, then serverValue. writeToParcel writes them in
        // that same order.
        constructor(reader: ParcelReader) : super(reader) {
            serverValue = reader.readString()
        }

        override fun writeToParcel(dest: ParcelWriter) {
            super.writeToParcel(dest)
            dest.writeString(serverValue)
        }

        fun setLabelAndValue(label: String?, value: String?) {
            // When both parts are null or empty, an empty string is stored instead of being joined
            // by CfTools.
            serverValue = when {
                (label.isNullOrEmpty() && value.isNullOrEmpty()) -> ""
                else -> CfTools.getUrlFieldServerValue(label, value)
            }
        }

        val label: String
            get() = CfTools.getUrlFieldDisplayableValueForEditing(serverValue)

        val value: String
            get() = CfTools.getUrlFieldValue(serverValue)
    }

    class DataHolder : AbstractDataHolder, IEditDataHolder<UrlCustomFieldActivity.UiDataHolder> {
        constructor() : super()

        constructor(dataHolder: DataHolder) : super(dataHolder)

        constructor(reader: ParcelReader) : super(reader)

        /**
         * getStringExtra returns null when the extra is missing, so the UiDataHolder can begin
         * with a null server value.
         */
        override fun createDataHolder(context: MibetroContext, intent: Intent) = UiDataHolder(intent.getStringExtra("initialValue"))
    }

    class DataSource : EmptyDataSource<DataHolder> {
        constructor() : super()

        constructor(reader: ParcelReader) : super(reader)

        override fun createEmptyDataHolder() = DataHolder()
    }

    companion object {

        @JvmStatic
        fun show(uiContext: MibetroUiContext, initialValue: String?, handler: AbstractCustomFieldUpdateHandler?, requestCode: Int) {
            val intent = uiContext.createIntent(UrlCustomFieldActivity::class.java)
            IntentHelper.putExtra(intent, "resultHandler", handler)
            intent.putExtra("initialValue", initialValue)
            uiContext.startActivityForResult(intent, requestCode)
        }
    }
}

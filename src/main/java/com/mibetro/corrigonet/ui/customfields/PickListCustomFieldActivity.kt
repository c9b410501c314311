/*
 * Shows a single-choice list of values for a custom field and passes the chosen raw value to a
 * result handler. The rows come either from the field's pick-list values or from a fixed No/Yes
 * pair. show packs the handler and the current value into an Intent. The activity reads them back
 * lazily, and the handler's metadata supplies the title and decides which data source
 * createDataSource builds. Each row is a LabelIconLayout that is highlighted and checked when its
 * value equals the initial value. A leading none row stands for an empty value, and a click sends
 * the row's value to resultHandler.onResult.
 */
package com.mibetro.corrigonet.ui.customfields

import android.content.Intent
import android.view.View
import android.view.ViewGroup

import com.mibetro.common.Displayable
import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.serialization.SerializationUtils
import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.activities.lists.BaseListActivity
import com.mibetro.common.ui.controls.FieldFactory
import com.mibetro.common.ui.controls.layout.LabelIconLayout
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.StaticTitleProvider
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.staticdata.CustomFieldType
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder
import com.mibetro.enterprise.R

class PickListCustomFieldActivity() : BaseListActivity<PickListCustomFieldActivity.PickListItem, PickListCustomFieldActivity.BasePickListFieldDataSource, NonParcelableListDataHolder<PickListCustomFieldActivity.PickListItem>>() {
    companion object {
        @JvmStatic
        fun getData(i: Intent): AbstractCustomFieldUpdateHandler? {
            return IntentHelper.getParcelableExtra<AbstractCustomFieldUpdateHandler>(i, "resultHandler")
        }

        @JvmStatic
        fun show(uiContext: MibetroUiContext, initialValue: String?, resultHandler: AbstractCustomFieldUpdateHandler, requestCode: Int) {
            val intent = uiContext.createIntent(PickListCustomFieldActivity::class.java)
            IntentHelper.putExtra(intent, "resultHandler", resultHandler)
            intent.putExtra("initialValue", initialValue)
            uiContext.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Read from the launching intent on first use. fieldMetaData depends on it, so without a
     * handler the title source is null and createDataSource throws.
     */
    private val resultHandler: AbstractCustomFieldUpdateHandler? by lazy { IntentHelper.getParcelableExtra<AbstractCustomFieldUpdateHandler>(intent, "resultHandler") }
    private val fieldMetaData: CustomFieldMetaDataHolder? by lazy {resultHandler?.metaData}
    private val initialValue by lazy { intent.getStringExtra("initialValue") }

    override fun getTitleProvider(): StaticTitleProvider = StaticTitleProvider.fromLS(fieldMetaData?.displayableName)

    override fun createItemView(inflater: LayoutInflaterWrapper, parent: ViewGroup, viewTypeId: Int): View = FieldFactory.getLabelIconLayout(parent)

    override fun fillItemView(reusableView: View, listItem: PickListItem, position: Int, viewTypeId: Int, payloads: MutableList<Any?>) {
        // Selection is an exact string match. A boolean field holding "1" highlights the Yes row.
        val isSelected = initialValue == listItem.value
        reusableView as LabelIconLayout
        reusableView.setLabel(listItem.name)
        reusableView.setLabelTextAppearance(if (isSelected) R.style.TextAppearance_Default_ActiveBlue else R.style.TextAppearance_Default)
        reusableView.setCheckIconDrawable(isSelected)
    }

    override fun onClick(listItem: PickListItem, position: Int) {
        // The handler receives this activity along with the value, and the none row yields an
        // empty string.
        resultHandler?.onResult(this, if (listItem.isNone()) "" else listItem.value)
    }

    /**
     * Label is a string resource wrapped in asterisks by the "*{0}*" format, shown above a
     * non-empty list.
     */
    override fun getNonEmptyListHeaderItem() = PickListItem.createNoneItem(mibetroContext)

    /**
     * Only PICK_LIST and BOOL are handled. Any other type, or no metadata at all, ends in
     * IllegalArgumentException.
     */
    override fun createDataSource(intent: Intent) = when (fieldMetaData?.dataType) {
        CustomFieldType.PICK_LIST -> PickListFieldDataSource(fieldMetaData)
        CustomFieldType.BOOL -> BooleanFieldDataSource(fieldMetaData)
        else -> throw IllegalArgumentException("Unexpected custom field type. Expected: pick list or boolean. Found: ${fieldMetaData?.dataType}")
    }

    /**
     * Pairs a localized label with the raw value that is stored and compared. The one-argument
     * constructor uses the value as its own label.
     */
    class PickListItem(val name: LS, val value: String) : Displayable {
        constructor(value: String) : this(LS.fromString(value), value)

        override fun getDisplayableName() = name

        fun isNone() = NONE_VALUE == value

        companion object {
            fun createNoneItem(mibetroContext: MibetroContext) = PickListItem(LS.fromFormatString("*{0}*", mibetroContext.getStringFromResId(2131822435)), NONE_VALUE)

            private const val NONE_VALUE = ""
        }
    }

    /**
     * Ignores the metadata and always returns two rows in this order: "0" labelled No and "1"
     * labelled Yes.
     */
    class BooleanFieldDataSource : BasePickListFieldDataSource {
        constructor(fieldMetaData: CustomFieldMetaDataHolder?) : super(fieldMetaData)
        private constructor(reader: ParcelReader) : super(reader)

        override fun loadDataListImpl(forceRefresh: Boolean, loadingContext: DataSourceLoadingContext?, fieldMetaData: CustomFieldMetaDataHolder?): MutableList<PickListItem> {
            val res = mutableListOf<PickListItem>()
            res += PickListItem(LS.fromResId(R.string.Cmn_Value_No), "0")
            res += PickListItem(LS.fromResId(R.string.Cmn_Value_Yes), "1")
            return res
        }
    }

    class PickListFieldDataSource : BasePickListFieldDataSource {
        constructor(fieldMetaData: CustomFieldMetaDataHolder?) : super(fieldMetaData)
        private constructor(reader: ParcelReader) : super(reader)

        override fun loadDataListImpl(forceRefresh: Boolean, loadingContext: DataSourceLoadingContext?, fieldMetaData: CustomFieldMetaDataHolder?): MutableList<PickListItem> {
            val res = mutableListOf<PickListItem>()
            // Rows follow the order of fieldMetaData.values, and each keeps its raw string as the
            // row value. The metadata must be non-null here, or the !! throws.
            for (index in 0.until(fieldMetaData!!.values.size)) {
                val extractedItem = fieldMetaData.values.get(index)

                // A copy with the original data type renders the raw value as the user sees it
                val displayableValue: LS = SerializationUtils.cloneViaParcel(fieldMetaData)?.apply {
                    // dataType is changed only on the object returned by cloneViaParcel, so
                    // fieldMetaData itself keeps the type that createDataSource switched on.
                    dataType = fieldMetaData.originalDataType
                }!!.getDisplayableValue(extractedItem, false)
                res += PickListItem(displayableValue, extractedItem)
            }
            return res
        }
    }

    /**
     * Holds the field metadata for its subclasses and carries it through parcelling. writeToParcel
     * and the reader constructor must handle the superclass state first and the metadata second,
     * in matching order.
     */
    abstract class BasePickListFieldDataSource : SimpleNonParcelableListDataSource<PickListItem> {
        private val _fieldMetaData: CustomFieldMetaDataHolder?

        constructor(fieldMetaData: CustomFieldMetaDataHolder?) : super() {
            _fieldMetaData = fieldMetaData
        }

        constructor(reader: ParcelReader) : super(reader) {
            _fieldMetaData = reader.readMibetroParcelable() as CustomFieldMetaDataHolder?
        }

        override fun writeToParcel(dest: ParcelWriter) {
            super.writeToParcel(dest)
            dest.writeMibetroParcelable(_fieldMetaData)
        }

        /**
         * Bridges the inherited loader to the three-argument overload, supplying the stored
         * metadata that subclasses build their rows from.
         */
        override fun loadDataListImpl(forceRefresh: Boolean, loadingContext: DataSourceLoadingContext) = loadDataListImpl(forceRefresh, loadingContext, _fieldMetaData)

        abstract fun loadDataListImpl(forceRefresh: Boolean, loadingContext: DataSourceLoadingContext?, fieldMetaData: CustomFieldMetaDataHolder?): MutableList<PickListItem>
    }

}

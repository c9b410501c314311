/*
 * Edits one custom field's value on a screen of its own and reports the result through a handler
 * carried in the launching intent. The handler arrives in init and supplies the metadata. createUI
 * then picks the concrete CustomField from that metadata and inserts its view. Later fill,
 * copy-back and save calls go to that field. The late-bound fields throw if they are read before
 * init or createUI has set them. On save, the field may adjust the holder before its serverValue
 * goes to the handler.
 */
package com.mibetro.corrigonet.ui.customfields

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.ui.core.ActivityWithDataHolder
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.StaticTitleProvider
import com.mibetro.common.ui.datasources.AbstractDataHolder
import com.mibetro.common.ui.datasources.EmptyDataSource
import com.mibetro.common.ui.datasources.IEditDataHolder
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.staticdata.CustomFieldType
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder
import com.mibetro.enterprise.R
import kotlin.properties.Delegates

class CustomFieldActivity : ActivityWithDataHolder<CustomFieldUiDataHolder, CustomFieldActivity.DataHolder, CustomFieldActivity.DataSource>(),
        EditCustomFieldUiContext {
    private var resultHandler: AbstractCustomFieldUpdateHandler by Delegates.notNull()
    private var fieldMetaData: CustomFieldMetaDataHolder by Delegates.notNull()
    private var customField: CustomField by Delegates.notNull()

    override fun init(intent: Intent) {
        super.init(intent)
        // This throws if the extra is absent, for example when show was given a null handler, and
        // throws on the cast if it holds another type.
        resultHandler = checkNotNull(IntentHelper.getParcelableExtra(intent, INTENT_RESULT_HANDLER)) as AbstractCustomFieldUpdateHandler
        fieldMetaData = resultHandler.metaData
    }

    override fun getTitleProvider(): StaticTitleProvider {
        return StaticTitleProvider.fromLS(fieldMetaData.getDisplayableName())
    }

    override fun createUI() {
        // customField must be set before onFillUI, fillDataHolderImpl or save run.
        customField = CustomFieldFactory.getCustomField(this, fieldMetaData)
        setContentView(R.layout.activity_custom_field)
        val cf = findViewById<View>(R.id.custom_field_container_view) as ViewGroup
        // Index 0 places the field's view first in the container.
        cf.addView(customField.createUi(cf), 0)
    }

    override fun createUiDataHolder(dataHolder: DataHolder): CustomFieldUiDataHolder {
        val result = super.createUiDataHolder(dataHolder)
        if (fieldMetaData.dataType === CustomFieldType.PHONE) {
            // Phone values are reformatted for editing, and the result goes into a clone so the
            // holder returned by super is left as it was.
            val phoneNumber = mibetroContext.formatter.formatPhoneNumberForEditing(result.serverValue)
            val newResult = result.clone()
            newResult.serverValue = phoneNumber
            return newResult
        }
        return result
    }

    override fun onFillUI(dataHolder: DataHolder, uiDataHolder: CustomFieldUiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder)
        // Here the field is always enabled and never marked required.
        customField.onFillUi(uiDataHolder, true, false)
    }

    override fun fillDataHolderImpl(dataHolder: CustomFieldUiDataHolder) {
        customField.fillDataHolder(dataHolder)
    }

    override fun updateCustomFieldValue(serverValue: String) {
        val holder = uiDataHolder.clone()
        holder.serverValue = serverValue
        // Replaces the holder with a clone carrying the new value, so the previous holder object
        // is not mutated.
        setDataHolderAndRebuildUI(holder)
    }

    override fun save(dataHolder: CustomFieldUiDataHolder) {
        val prepared = customField.onBeforeSave(dataHolder)
        // Only the prepared holder's serverValue reaches the handler.
        resultHandler.onResult(this, prepared.serverValue)
    }

    override fun onOkResult(requestCode: Int, data: Intent) {
        super.onOkResult(requestCode, data)
        // Only results with the handler's request code are taken; the picked value replaces
        // serverValue in a cloned holder.
        if (AbstractCustomFieldUpdateHandler.REQUEST_CODE == requestCode) {
            val holder = uiDataHolder.clone()
            holder.serverValue = checkNotNull(PickListCustomFieldActivity.getData(data)).value
            setDataHolder(holder)
        }
    }

    override fun createDataSource(intent: Intent): DataSource {
        return DataSource()
    }

    class DataHolder : AbstractDataHolder, IEditDataHolder<CustomFieldUiDataHolder> {
        constructor()

        constructor(oldDataHolder: DataHolder) : super(oldDataHolder)

        override fun createDataHolder(context: MibetroContext, intent: Intent): CustomFieldUiDataHolder {
            // The starting value comes from the intent and throws if it is missing, so a null
            // initialValue passed to show fails here.
            return CustomFieldUiDataHolder(checkNotNull(intent.getStringExtra(INTENT_INITIAL_VALUE)))
        }
    }

    class DataSource : EmptyDataSource<DataHolder> {
        constructor()

        constructor(reader: ParcelReader) : super(reader)

        override fun createEmptyDataHolder(): DataHolder {
            return DataHolder()
        }
    }

    companion object {
        /**
         * Intent extra keys that show writes and init and createDataHolder read.
         */
        const val INTENT_INITIAL_VALUE = "initialValue"
        const val INTENT_RESULT_HANDLER = "resultHandler"

        @JvmStatic
        fun show(uiContext: MibetroUiContext, initialValue: String?, resultHandler: AbstractCustomFieldUpdateHandler?,
                 requestCode: Int) {
            val i = uiContext.createIntent(CustomFieldActivity::class.java)
            IntentHelper.putExtra(i, INTENT_RESULT_HANDLER, resultHandler)
            i.putExtra(INTENT_INITIAL_VALUE, initialValue)
            uiContext.startActivityForResult(i, requestCode)
        }
    }

}

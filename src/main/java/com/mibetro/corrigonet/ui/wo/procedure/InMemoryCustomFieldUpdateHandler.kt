/*
 * Passes a custom field result back to the calling screen. After the base handler processes the
 * value, the handler puts itself into a new Intent under the "resultHandler" key and finishes the
 * screen with an OK result.
 */
package com.mibetro.corrigonet.ui.wo.procedure

import android.content.Intent

import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.ui.customfields.AbstractCustomFieldUpdateHandler
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder

class InMemoryCustomFieldUpdateHandler : AbstractCustomFieldUpdateHandler {
    constructor(metaData: CustomFieldMetaDataHolder) : super(metaData)
    private constructor(reader: ParcelReader) : super(reader)

    override fun onResult(uiContext: MibetroUiContext, value: String) {
        super.onResult(uiContext, value)
        val intent = Intent()
        IntentHelper.putExtra(intent, "resultHandler", this)
        uiContext.finishWithOk(intent)
    }
}

/*
 * Starts the signature capture wizard for a set of work orders and one customer id. onAction runs
 * an async task whose background job asks SignatureCaptureWizard.startWizard for a delegated UI
 * action. WizardResultHandler is passed as the class that handles the wizard result. The ids and
 * customer id survive parceling, so the action can also run later, as it does when
 * startSignatureWizard hands it to a dialog.
 */
package com.mibetro.corrigonet.ui.mywork.action

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.SimpleActivityAction
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction
import com.mibetro.corrigonet.ui.wo.signature.SignatureCaptureWizard

internal class StartSignatureWizardAction : SimpleActivityAction<MibetroUiContext> {
    private val woIds: List<StorageId>
    private val customerId: Int

    constructor(woIds: List<StorageId>, customerId: Int) : super() {
        this.woIds = woIds
        this.customerId = customerId
    }

    /**
     * Restores the fields in the order writeToParcel writes them: first the id list, then
     * customerId.
     */
    private constructor(reader: ParcelReader) : super(reader) {
        woIds = reader.readSerializableList()
        customerId = reader.readInt()
    }

    override fun writeToParcel(dest: ParcelWriter) {
        super.writeToParcel(dest)
        dest.writeSerializableList(woIds)
        dest.writeInt(customerId)
    }

    override fun onAction(activity: MibetroUiContext) {
        activity.executeTask(object : DelegatedUIActionAsyncTask() {
            override fun makeBackgroundJob(dataSourceLoadingContext: DataSourceLoadingContext): DelegatedUIAction<MibetroUiContext> {
                // Runs on the task's background side with its loading context, and the result
                // handler is given as a class rather than an instance.
                return SignatureCaptureWizard.startWizard(dataSourceLoadingContext,
                        woIds, customerId, WizardResultHandler::class.java)
            }
        })
    }
}

/*
 * Defines a stateless work order action that opens AddProcedureWizard in CRITICAL_PROCEDURES mode.
 * execute submits a DelegatedUIActionAsyncTask to the hosting activity, and the task's
 * makeBackgroundJob reads the work order and returns the wizard's starting DelegatedUIAction.
 */
package com.mibetro.corrigonet.ui.wo.woactions.field

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction
import com.mibetro.common.ui.fragments.BaseFragment
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.procedure.add.AddProcedureWizard
import com.mibetro.corrigonet.ui.wo.woactions.field.base.BaseWoAction

class AddCriticalProcedureAction : BaseWoAction {
    constructor() : super()

    private constructor(reader: ParcelReader) : super(reader)

    /**
     * There are no fields of its own, so nothing extra is written. This stays in step with the
     * reader constructor, which reads nothing beyond the base class.
     */
    override fun writeToParcel(writer: ParcelWriter) {
    }

    override fun getTitle(): LS = LS.fromResId(R.string.WoProcedure_Btn_AddCriticalProcedure)

    override fun execute(fragment: BaseFragment, woDataHolder: WODataHolder) {
        fragment.mibetroActivity.executeTask(object : DelegatedUIActionAsyncTask() {
            override fun makeBackgroundJob(dataSourceLoadingContext: DataSourceLoadingContext): DelegatedUIAction<MibetroUiContext> {
                // The work order is read when the job runs, not when execute is called, so it
                // reflects the holder's state at that moment.
                val wo = woDataHolder.workOrder
                // Storage, community, main asset and path asset ids are passed in the order
                // startWizard expects. Only the mode differs from AddProcedureAction.
                return AddProcedureWizard.startWizard(
                    dataSourceLoadingContext,
                    AddProcedureWizard.Mode.CRITICAL_PROCEDURES,
                    wo.storageId,
                    wo.communityId,
                    wo.mainAssetId,
                    wo.assetIdForPath
                )
            }
        })
    }
}

/*
 * Defines a stateless work order action that starts AddProcedureWizard in NON_CRITICAL_PROCEDURES
 * mode. execute wraps the start in a DelegatedUIActionAsyncTask run by the hosting activity. The
 * task's makeBackgroundJob builds the wizard's first DelegatedUIAction from ids of the current
 * work order. Apart from the mode, it matches AddCriticalProcedureAction.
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

class AddProcedureAction : BaseWoAction {
    constructor() : super()

    private constructor(reader: ParcelReader) : super(reader)

    /**
     * Writes nothing, matching the reader constructor, which restores only the base class's data.
     */
    override fun writeToParcel(writer: ParcelWriter) {
    }

    override fun getTitle(): LS = LS.fromResId(R.string.WoProcedure_Btn_AddProcedure)

    override fun execute(fragment: BaseFragment, woDataHolder: WODataHolder) {
        fragment.mibetroActivity.executeTask(object : DelegatedUIActionAsyncTask() {
                override fun makeBackgroundJob(dataSourceLoadingContext: DataSourceLoadingContext): DelegatedUIAction<MibetroUiContext> {
                    // Read inside the job, so the ids come from the work order held when the task
                    // runs, not when execute was called.
                    val wo = woDataHolder.workOrder
                    return AddProcedureWizard.startWizard(
                            dataSourceLoadingContext,
                            AddProcedureWizard.Mode.NON_CRITICAL_PROCEDURES,
                            wo.storageId,
                            wo.communityId,
                            wo.mainAssetId,
                            wo.assetIdForPath
                    )
                }
            })
    }
}

/*
 * Builds the background job that starts the wizard for a new work order created from the current
 * procedure step. It first assembles a WoDataHolder from the fragment's work order, procedure,
 * step and comment. It then looks up the default sub-type for procedure-step work orders to decide
 * where the wizard begins. Both paths give a WizardResultHandler, initialised with the new data,
 * the job of receiving the final result.
 */
package com.mibetro.corrigonet.ui.wo.procedure.step

import com.mibetro.common.serialization.MibetroParcelable
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction
import com.mibetro.corrigonet.newwo.AbstractStep
import com.mibetro.corrigonet.newwo.CreateWoWizard
import com.mibetro.corrigonet.newwo.WoDataHolder
import com.mibetro.corrigonet.newwo.steps.CreateWoCustomerLocationStep
import com.mibetro.corrigonet.newwo.steps.TaskStep
import com.mibetro.corrigonet.newwo.steps.WoItemStep

class CreateWoFromProcedureActionTask(private val fragment: WoProcedureStepFragment) :
    DelegatedUIActionAsyncTask() {

    /**
     * Runs off the UI thread and returns the first wizard step's action, which is applied on the
     * UI afterwards.
     */
    override fun makeBackgroundJob(loadingContext: DataSourceLoadingContext): DelegatedUIAction<MibetroUiContext> {
        val newWoData = WoDataHolder.createForNewProcedureStepWo(
            fragment,
            fragment.dataHolder.workOrder,
            fragment.dataHolder.procedure,
            fragment.dataHolder.procedureStep,
            fragment.uiDataHolder.comment
        )

        val defaultSubTypeForProcedureStepWOs =
            loadingContext.staticData.getDefaultSubTypeForProcedureStepWOs()
        // When the default sub-type's type needs a customer, the wizard opens on the customer and
        // location step with the whole holder; otherwise customer selection is skipped entirely.
        if (fragment.dataHolder.workOrder.isCustomerRequiredForNewWoType(defaultSubTypeForProcedureStepWOs.type)) {
            // Customer and location must be chosen before the wizard continues
            val finalHandler = CreateWoWizard.WizardResultHandler()
            finalHandler.init(newWoData, null)
            return AbstractStep.startStep(
                loadingContext,
                CreateWoCustomerLocationStep::class.java,
                CreateWoCustomerLocationStep.CreateProcedureStepWoResultHandler::class.java,
                newWoData,
                finalHandler
            )
        } else {
            // The holder must already contain at least one work order item here, or get(0) throws.
            val woItem = newWoData.woItems.get(0)
            val itemHandler = WoItemStep.ResultHandler()
            val finalHandler = CreateWoWizard.WizardResultHandler()
            finalHandler.init(newWoData, null)
            // Chains the item handler in front of the final handler, so the TaskStep result is
            // handled at item level before the wizard handler sees the whole holder.
            itemHandler.init(newWoData, finalHandler)
            return AbstractStep.startStep(
                loadingContext,
                TaskStep::class.java,
                TaskStep.ResultHandler::class.java,
                woItem,
                itemHandler
            )
        }
    }
}

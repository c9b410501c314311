/*
 * Offline work-order creation wizard. Starting it runs OfflineTaskStep on the
 * UiOfflineWoDataHolder. When the wizard finishes, WizardResultHandler returns an action that
 * applies ShowDescriptionScreen with the finished holder, which opens OfflineCreateWoActivity. The
 * holder is both the wizard's input and its result. Each class has a private reader constructor,
 * so steps, handlers and the navigation can be written to a parcel and restored.
 */
package com.mibetro.corrigonet.ui.wo.procedure.workorder

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation
import com.mibetro.common.ui.delegatedactions.CompoundNavigation
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction
import com.mibetro.corrigonet.newwo.AbstractStep
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler
import com.mibetro.corrigonet.ui.wo.procedure.step.WoProcedureStepFragment

class OfflineCreateWoWizard : AbstractStep<UiOfflineWoDataHolder, UiOfflineWoDataHolder> {
    constructor()

    /** Constructor for serialization */
    private constructor(reader: ParcelReader) : super(reader)

    /**
     * The wizard's only child step is the offline task step, given the wizard's own data; its
     * handler's result flows back up to WizardResultHandler.
     */
    override fun start(loadingContext: DataSourceLoadingContext): DelegatedUIAction<MibetroUiContext> {
        return startChildStep(
                loadingContext,
                OfflineTaskStep::class.java,
                OfflineTaskStep.ResultHandler::class.java,
                wizardData
        )
    }

    class WizardResultHandler : AbstractStepResultHandler<UiOfflineWoDataHolder, UiOfflineWoDataHolder> {

        constructor()

        /** Constructor for serialization */
        private constructor(reader: ParcelReader) : super(reader)

        /**
         * Ignores isAutoCompleted and always navigates to the description screen with the result.
         */
        override fun handleResult(
                loadingContext: DataSourceLoadingContext,
                result: UiOfflineWoDataHolder,
                isAutoCompleted: Boolean
        ): DelegatedUIAction<MibetroUiContext> {
            return DelegatedUIAction { tDelegatedUIActionContext ->
                tDelegatedUIActionContext.applyCompoundNavigation(ShowDescriptionScreen(result))
            }
        }
    }

    /**
     * Navigation target that carries the finished holder, so it can be written to a parcel and
     * restored before opening the activity.
     */
    class ShowDescriptionScreen : BaseSimpleTargetNavigation {

        private val result: UiOfflineWoDataHolder

        /**
         * Registers WoProcedureStepFragment as the navigation target; the holder is kept to pass
         * on to the activity.
         */
        constructor(result: UiOfflineWoDataHolder) : super(WoProcedureStepFragment::class.java) {
            this.result = result
        }

        /** Constructor for serialization */
        private constructor(reader: ParcelReader) : super(reader) {
            // Mirrors writeToParcel: base data first, then the holder.
            this.result = reader.readMibetroParcelable() as UiOfflineWoDataHolder
        }

        override fun writeToParcel(writer: ParcelWriter) {
            super.writeToParcel(writer)
            writer.writeMibetroParcelable(result)
        }

        /**
         * Opens the activity itself and reports the forward navigation as complete.
         */
        override fun doForwardNavigation(uiContext: MibetroUiContext): CompoundNavigation.NavigationKind {
            OfflineCreateWoActivity.show(uiContext, result)
            return CompoundNavigation.NavigationKind.ForwardNavigationDone
        }
    }

    companion object {
        fun startWizard(
                loadingContext: DataSourceLoadingContext,
                wizardData: UiOfflineWoDataHolder
        ): DelegatedUIAction<MibetroUiContext> {
            // The null handler argument makes this wizard the outermost step; its own
            // WizardResultHandler produces the final action.
            return AbstractStep.startStep(
                    loadingContext,
                    OfflineCreateWoWizard::class.java,
                    WizardResultHandler::class.java,
                    wizardData,
                    null
            )
        }
    }
}

/*
 * Asset-selection step of the add-procedure wizard: work-zone switching is disabled and no info
 * hint is shown. Its result handler stores the chosen asset in the shared wizard data. It then
 * picks the next step by server version: the category step when the server supports procedure
 * categories, otherwise the template step directly.
 */
package com.mibetro.corrigonet.ui.wo.procedure.add;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.steps.BaseAssetStep;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

public class AddProcedureAssetStep extends BaseAssetStep<AddProcedureDataHolder> {
    public AddProcedureAssetStep() {}

    public AddProcedureAssetStep(ParcelReader reader) {
        super(reader);
    }

    @Override
    public boolean isSwitchWorkZoneAllowed() {
        return false;
    }

    @Override
    public LS getScreenTitle() {
        return LS.fromResId(2131820935);
    }

    @Override
    public LS getInfoHintText() {
        // Returning null means the step shows no hint text.
        return null;
    }

    public static class AddProcedureResultHandler extends AbstractStepResultHandler<AddProcedureDataHolder, BaseAssetStep.Asset> {
        public AddProcedureResultHandler() {}

        private AddProcedureResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext loadingContext, BaseAssetStep.Asset asset, boolean needToGoBack)
                throws Exception
        {
            AddProcedureDataHolder dataHolder = getWizardData();
            // The category step's data source reads the asset's server id from this holder when it
            // is built, so the asset must be stored before moving on.
            dataHolder.setAsset(asset);

            // Older servers without category support skip the category step entirely.
            if (ServerVersionHelper.isProcedureCategoriesSupported(loadingContext.getSession().getServerVersion())) {
                return startNextStep(loadingContext,
                        AddProcedureCategoryStep.class,
                        AddProcedureCategoryStep.ResultHandler.class,
                        dataHolder
                );
            } else {
                return startNextStep(loadingContext,
                        AddProcedureTemplateStep.class,
                        AddProcedureTemplateStep.ResultHandler.class,
                        dataHolder
                );
            }
        }
    }
}

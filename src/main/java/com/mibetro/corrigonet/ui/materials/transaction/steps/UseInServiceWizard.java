/*
 * Starts the use-in-service wizard for a work order and decides where the material comes from.
 * startWizard builds a TransactionDataHolder with the use-in-service config, the work order
 * storage id and the currency context, then starts this step with WizardResultHandler. start loads
 * the stock locations and records whether any exist. It then sets the material source type and
 * starts either the stock location step or the catalog product step with the same holder. When the
 * result arrives, WizardResultHandler applies ShowAddMaterialCost, which opens the work order
 * material cost screen with the work order id, the product to add and, for stock location sources,
 * the source location.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.ui.wo.costs.WOCostsActivity;
import com.mibetro.corrigonet.ui.wo.costs.WOMaterialCostActivity;

public class UseInServiceWizard extends AbstractStep<TransactionDataHolder, TransactionDataHolder> {

    public static DelegatedUIAction<MibetroUiContext> startWizard(Class<? extends BaseActivity> sourceActivityClass, DataSourceLoadingContext context, StorageId woStorageId,
                                                                  CurrencyContext currencyContext
    ) throws Exception {
        TransactionDataHolder data = new TransactionDataHolder(TransferWizardConfig.getUseInServiceConfig(sourceActivityClass), woStorageId, currencyContext);
        return AbstractStep.startStep(context, UseInServiceWizard.class, WizardResultHandler.class, data, null);
    }

    /**
     * Loads the stock location list before choosing a child step, so the choice can depend on
     * whether the list returned any records. That answer is also saved in the holder as the
     * full-access flag.
     */
    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        final AbstractDataSource<SimpleOnlineListDataHolder<BaseStockLocationStep.StockLocation>> ds = new BaseStockLocationStep.DataSource(getWizardData(), false);
        context.loadDataSource(ds, true);
        final boolean hasStockLocations = !ds.getDataHolder().getRecords().isEmpty();
        getWizardData().setFullAccessStockLocationsAvailable(hasStockLocations);
        // Stock locations are used only when the session allows materials and at least one
        // location exists. Otherwise the flow goes to the catalog, for example when the session
        // allows materials but the list is empty. The source type is set before the child step
        // starts because ShowAddMaterialCost reads it later.
        if (context.getSession().isMaterials() && hasStockLocations) {
            getWizardData().setMaterialSourceType(MaterialSourceStep.MaterialSourceType.STOCK_LOCATION);
            return startChildStep(context, StockLocationStep.class, StockLocationStep.UseInServiceResultHandler.class, getWizardData());
        } else {
            getWizardData().setMaterialSourceType(MaterialSourceStep.MaterialSourceType.CATALOG);
            return startChildStep(context, CatalogProductStep.class, CatalogProductStep.UseInServiceResultHandler.class, getWizardData());
        }
    }

    /**
     * Navigation that targets the work order costs activity and then starts the material cost
     * activity for the stored holder.
     */
    public static class ShowAddMaterialCost extends BaseSimpleTargetNavigation {

        private final TransactionDataHolder _wizardDaata;

        public ShowAddMaterialCost(TransactionDataHolder wizardData) {
            super(WOCostsActivity.class);
            _wizardDaata = wizardData;
        }

        public ShowAddMaterialCost(ParcelReader parcelReader) {
            super(parcelReader);
            _wizardDaata = parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_wizardDaata);
        }


        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext uiContext) {
            // Catalog products have no source location, so null is sent for them.
            // getMaterialSourceType must not be null here; both branches of start set it.
            BaseStockLocationStep.StockLocation locationStock = _wizardDaata.getMaterialSourceType().isCatalog() ? null : _wizardDaata.getSrcStockLocation();
            final Intent addCostIntent = uiContext.createIntent(WOMaterialCostActivity.class);
            // getWoStorageId throws if the holder has no work order id.
            IntentHelper.putWoId(addCostIntent, _wizardDaata.getWoStorageId());
            IntentHelper.putExtra(addCostIntent, "product", _wizardDaata.getProductToAdd());
            IntentHelper.putExtra(addCostIntent, "location", locationStock);
            uiContext.startActivity(addCostIntent);
            return CompoundNavigation.NavigationKind.ForwardNavigationDone;
        }
    }

    public static class WizardResultHandler extends AbstractStepResultHandler<TransactionDataHolder, TransactionDataHolder> {

        public WizardResultHandler() {
        }

        private WizardResultHandler(ParcelReader parcelReader) {
            super(parcelReader);
        }

        /**
         * Ignores isFinished. The returned action applies the navigation only when its showUI
         * runs.
         */
        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, final TransactionDataHolder result, boolean isFinished) throws Exception {
            return new DelegatedUIAction<MibetroUiContext>() {

                @Override
                public void showUI(MibetroUiContext uiContext) {
                    uiContext.applyCompoundNavigation(new ShowAddMaterialCost(result));
                }

            };
        }
    }
}

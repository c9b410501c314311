/*
 * Lets the user pick a supplier in the material transaction wizard from a paged online list and
 * stores the choice in the shared TransactionDataHolder. createDataSource wraps the wizard data in
 * the nested DataSource, which requests the list with a SupplierListMessage and no UI filters.
 * start opens the list screen through SimpleOnlineStepModel. When a row is chosen, ResultHandler
 * writes it into the holder and passes that same holder to the parent step's handler, so the
 * parent continues with the updated data.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.newwo.SimpleStepOnlineListDataSource;
import com.mibetro.corrigonet.ui.newwo.SimpleOnlineStepModel;

public class SupplierStep extends AbstractStepWithListDataSource<SupplierStep.DataSource, SimpleOnlineListDataHolder<BaseOnlineListDataObject>, TransactionDataHolder, BaseOnlineListDataObject> {

    public SupplierStep() {
    }

    /**
     * Restores the step from a parcel; the base class reads all the state, since this class
     * declares no fields of its own.
     */
    private SupplierStep(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<BaseOnlineListDataObject>> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.add_material_select_supplier_step_title);
    }

    @Override
    public DataSource createDataSource(TransactionDataHolder wizardData) {
        return new DataSource(wizardData);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        // Wraps this step in a SimpleOnlineStepModel and returns the action built by
        // createShowListActivityInTask, which opens the list activity.
        return new SimpleOnlineStepModel<>(this).createShowListActivityInTask(context);
    }

    public static class DataSource extends SimpleStepOnlineListDataSource<TransactionDataHolder, BaseOnlineListDataObject, SupplierListMessage> {
        public DataSource(TransactionDataHolder wizardData) {
            super(wizardData);
        }

        public DataSource(ParcelReader parcelReader) {
            super(parcelReader);
        }

        /**
         * Ignores the wizard data, so the supplier request is the same for every transaction and
         * takes no filter values from the holder.
         */
        @Override
        public SupplierListMessage createMessage(TransactionDataHolder wizardData) {
            return new SupplierListMessage();
        }

        /**
         * An empty container, so the supplier list offers no filters.
         */
        @Override
        public DataFiltersContainer createUiFilters(TransactionDataHolder data) {
            return new DataFiltersContainer();
        }

        @Override
        public boolean isPaginationSupported() {
            return true;
        }
    }

    /**
     * Request for the supplier list. The two string codes and BaseOnlineListDataObject as the item
     * class are passed unchanged to SimpleOnlineListMessage.
     */
    public static class SupplierListMessage extends SimpleOnlineListMessage<BaseOnlineListDataObject> {
        public SupplierListMessage() {
            super("sul", BaseOnlineListDataObject.class, "su");
        }
    }

    public static class ResultHandler extends AbstractStepResultHandler<TransactionDataHolder, BaseOnlineListDataObject> {

        public ResultHandler() {
        }

        private ResultHandler(ParcelReader parcelReader) {
            super(parcelReader);
        }

        /**
         * Stores the chosen supplier in the wizard data, replacing any default supplier that
         * addProduct set for the first product line. It then forwards the holder and the same
         * finished flag to the parent handler.
         */
        @Override
        public final DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, BaseOnlineListDataObject supplier, boolean isFinished) throws Exception {
            final TransactionDataHolder transactionDataHolder = getWizardData();
            transactionDataHolder.setSupplier(supplier);
            return getParentHandler().handleResult(context, transactionDataHolder, isFinished);
        }

    }

}

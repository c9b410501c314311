/*
 * Product step over the catalog list, shown in CatalogProductListActivity. createDataSource
 * narrows the server list with a permanent filter chosen from the transaction config: by
 * destination stock location when receiving, otherwise by work order in use-in-service mode. Each
 * request sends the sort order. The UI offers instant search plus, when receiving, a
 * product-destination filter. Two result handlers decide what follows a pick: one hands the wizard
 * data straight back to the parent, the other opens the add-quantity step.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.CommonDataFiltersFactory;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.ui.filters.DataFiltersFactory;
import com.mibetro.corrigonet.ui.materials.inventory.SortOrder;
import com.mibetro.corrigonet.ui.materials.transaction.CatalogProductListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CatalogProductStep extends BaseProductStep<CatalogProductStep.DataSource> {
    public CatalogProductStep() {
    }

    private CatalogProductStep(ParcelReader reader) {
        super(reader);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        return new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext contextObj) {
                CatalogProductListActivity.show(contextObj, CatalogProductStep.this);
            }
        };
    }

    /**
     * Receive is checked first, so with both receive and use-in-service set only the stock
     * location filter applies, and with neither set no permanent filter is added. Receiving needs
     * the destination stock location already set in the wizard data.
     */
    @Override
    public DataSource createDataSource(TransactionDataHolder wizardData) {
        final DataSource dataSource = new DataSource(wizardData);
        if (wizardData.getConfig().isReceive()) {
            dataSource.setPermanentFilters(Arrays.<MessageFilter>asList(KnownFiltersFactory.byStockLocationId(wizardData.getDstStockLocation().getServerId())));
        } else if (wizardData.getConfig().isUseInService()) {
            dataSource.setPermanentFilters(Arrays.<MessageFilter>asList(KnownFiltersFactory.byWoId(wizardData.getWoStorageId())));
        }
        return dataSource;
    }

    public static class DataSource extends BaseDataSource<CatalogProductStep.CatalogProductListMessage> {
        public DataSource(TransactionDataHolder wizardData) {
            super(wizardData);
        }

        private DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public CatalogProductListMessage createMessageImpl(TransactionDataHolder wizardData, SortOrder sortOrder) {
            return new CatalogProductListMessage(sortOrder);
        }

        @Override
        public DataFiltersContainer createUiFilters(TransactionDataHolder wizardData) {
            List filters = new ArrayList<>();
            if (wizardData.getConfig().isReceive()) {
                filters.add(DataFiltersFactory.createFilterByProductDestination());
            }
            return new DataFiltersContainer(filters, CommonDataFiltersFactory.createInstantSearchFilter(getSearchFilterHint()));
        }
    }

    public static class CatalogProductListMessage extends SimpleOnlineListMessage<Product> {
        private final SortOrder _sortOrder;

        public CatalogProductListMessage(SortOrder sortOrder) {
            super("cpl", Product.class,"p");
            _sortOrder = sortOrder;
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
            super.fillRequest(request);
            if (_sortOrder != null){
                request.attribute("sof", _sortOrder.getSortBy().getXmlAttrValue());
            }
        }
    }

    public static class UseInServiceResultHandler extends AbstractStepResultHandler<TransactionDataHolder, Product> {
        public UseInServiceResultHandler() {
        }

        private UseInServiceResultHandler(ParcelReader reader) {
            super(reader);
        }

        /**
         * Stores the product and returns to the parent handler with the whole wizard data as the
         * result, skipping any quantity step.
         */
        @Override
        public final DelegatedUIAction<MibetroUiContext> handleResult(final DataSourceLoadingContext loadingContext,
                                                                      final Product product, final boolean selectPressed) throws Exception {
            final TransactionDataHolder wizardData = getWizardData();
            wizardData.setProductToAdd(product);
            return getParentHandler().handleResult(loadingContext, wizardData, selectPressed);
        }
    }

    public static class ResultHandler extends AbstractStepResultHandler<TransactionDataHolder, Product> {
        public ResultHandler() {
        }

        private ResultHandler(ParcelReader reader) {
            super(reader);
        }

        /**
         * As in AddLineItemResultHandler, the product is stored first because AddQuantityStep
         * reads it from the wizard data when it starts.
         */
        @Override
        public final DelegatedUIAction<MibetroUiContext> handleResult(final DataSourceLoadingContext loadingContext,
                                                                      final Product product, final boolean selectPressed) throws Exception {
            final TransactionDataHolder wizardData = getWizardData();
            wizardData.setProductToAdd(product);
            return startNextStep(loadingContext, AddQuantityStep.class, BaseQuantityStep.ResultHandler.class, wizardData);
        }
    }
}

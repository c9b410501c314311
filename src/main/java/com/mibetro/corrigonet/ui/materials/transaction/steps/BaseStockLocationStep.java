/*
 * Base for wizard steps where the user picks a stock location from a paged server list. In
 * use-in-service mode, DataSource first looks up the server id of the wizard's work order. It then
 * builds a StockLocationsListMessage from that id and the read-only flag. Each StockLocation row
 * takes a negative-quantity flag and a currency context from its response element. Subclasses
 * choose the title, the screen and the read-only flag.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContextProvider;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.newwo.SimpleStepOnlineListDataSource;

public abstract class BaseStockLocationStep
        extends AbstractStepWithListDataSource<
            BaseStockLocationStep.DataSource,
            SimpleOnlineListDataHolder<BaseStockLocationStep.StockLocation>,
            TransactionDataHolder,
            BaseStockLocationStep.StockLocation> {

    public BaseStockLocationStep() {
    }

    public BaseStockLocationStep(ParcelReader reader) {
        super(reader);
    }

    public static class DataSource
            extends SimpleStepOnlineListDataSource<TransactionDataHolder, StockLocation, StockLocationsListMessage> {

        /**
         * 0 means no work order. Only loadDataBeforeList sets it, and it is not parcelled, so a
         * restored data source holds 0 until the next load.
         */
        private int _woServerId = 0;
        private final boolean _includeReadOnly;

        /**
         * Reads the flag after the base fields, mirroring writeToParcelBeforeFilter.
         */
        public DataSource(ParcelReader reader) {
            super(reader);
            _includeReadOnly = reader.readBool();
        }

        public DataSource(final TransactionDataHolder wizardData, final boolean includeReadOnly) {
            super(wizardData);
            _includeReadOnly = includeReadOnly;
        }

        @Override
        public void writeToParcelBeforeFilter(ParcelWriter writer) {
            super.writeToParcelBeforeFilter(writer);
            writer.writeBool(_includeReadOnly);
        }

        /**
         * Runs before the request is built, so createMessage sees the resolved id; outside
         * use-in-service mode the id keeps its current value, 0 unless an earlier load set it.
         */
        @Override
        public void loadDataBeforeList(boolean initialize, DataSourceLoadingContext context) throws Exception {
            super.loadDataBeforeList(initialize, context);
            if (getWizardData().getConfig().isUseInService()) {
                // Finds the work order by the wizard's storage id through the loading context's
                // work order manager and keeps only its server id.
                _woServerId = context.getWorkOrderManager().getAnyWoByStorageId(getWizardData().getWoStorageId()).getServerId();
            }
        }

        @Override
        public StockLocationsListMessage createMessage(TransactionDataHolder buildContext) {
            return new StockLocationsListMessage(_includeReadOnly, _woServerId);
        }

        /**
         * Returns an empty container, so this list offers no UI filters.
         */
        @Override
        public DataFiltersContainer createUiFilters(final TransactionDataHolder wizardData) {
            return new DataFiltersContainer();
        }

        @Override
        public boolean isPaginationSupported() {
            return true;
        }
    }

    public static class StockLocation extends BaseOnlineListDataObject implements CurrencyContextProvider {

        private boolean _isNegativeQuantitySupported;
        private CurrencyContext _currencyContext;

        public StockLocation() {
        }

        /**
         * Reads in writeToParcel's order: base fields, the negative-quantity flag, then the
         * currency context.
         */
        public StockLocation(ParcelReader reader) {
            super(reader);
            _isNegativeQuantitySupported = reader.readBool();
            _currencyContext = (CurrencyContext) reader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeBool(_isNegativeQuantitySupported);
            writer.writeSerializable(_currencyContext);
        }

        /**
         * The currency context is built from the whole response element, and the n attribute
         * becomes the negative-quantity flag.
         */
        @Override
        public void parseFromXml(Session session, XmlResponseElement response) {
            super.parseFromXml(session, response);
            _currencyContext = CurrencyContext.fromResponse(response);
            _isNegativeQuantitySupported = response.getBoolAttribute("n");
        }

        public boolean isNegativeQuantitySupported() {
            return _isNegativeQuantitySupported;
        }

        public void setNegativeQuantitySupported(boolean negativeQuantitySupported) {
            _isNegativeQuantitySupported = negativeQuantitySupported;
        }

        @Override
        public CurrencyContext getCurrencyContext() {
            return _currencyContext;
        }

        public void setCurrencyContext(CurrencyContext currencyContext) {
            _currencyContext = currencyContext;
        }
    }

    public static class StockLocationsListMessage extends SimpleOnlineListMessage<StockLocation> {
        private final boolean _includeReadOnly;
        private final int _woServerId;

        public StockLocationsListMessage(final boolean includeReadOnly, final int woServerId) {
            super("sll", StockLocation.class,"sl");
            _includeReadOnly = includeReadOnly;
            _woServerId = woServerId;
        }

        /**
         * The read-only flag is always sent as r. The w attribute is added only for a positive id,
         * so with _woServerId 0 the request carries r but no work order.
         */
        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
            super.fillRequest(request);
            request.attribute("r", _includeReadOnly);
            if (_woServerId > 0) {
                request.attribute("w", _woServerId);
            }
        }
    }
}

/*
 * Shared base for wizard steps that let the user pick a product from a paged server list during a
 * stock transaction. Product is the list row. It is filled from an XML response element, restored
 * from a parcel, or built from a replenishment order item. BaseDataSource builds each list request
 * with the current sort order and lets the UI update the search filter. AddLineItemResultHandler
 * stores the picked product in the shared TransactionDataHolder and then starts AddQuantityStep.
 * The title depends on the transaction config and the chosen material source.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.BaseOnlineListMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.data.FilterBySearchPatternDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.newwo.SimpleStepOnlineListDataSource;
import com.mibetro.corrigonet.ui.materials.inventory.SortOrder;
import com.mibetro.corrigonet.ui.materials.replenishment.ReplenishmentOrderItem;

import java.math.BigDecimal;

public abstract class BaseProductStep<DataSourceT extends BaseProductStep.BaseDataSource<? extends BaseOnlineListMessage<? extends BaseProductStep.Product>>>
        extends AbstractStepWithListDataSource<DataSourceT,
                SimpleOnlineListDataHolder<BaseProductStep.Product>,
                TransactionDataHolder,
                BaseProductStep.Product> {

    public BaseProductStep() {
    }

    public BaseProductStep(ParcelReader reader) {
        super(reader);
    }

    /**
     * In use-in-service mode, a catalog source gets one fixed resource title and any other source
     * shows the source stock location's name, so that location must already be set. Outside that
     * mode a different fixed resource title is used.
     */
    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<Product>> getTitleProvider() {
        if (getWizardData().getConfig().isUseInService()) {
            if (getWizardData().getMaterialSourceType() == MaterialSourceStep.MaterialSourceType.CATALOG) {
                return StaticTitleProvider.fromResId(2131821554);
            } else {
                return StaticTitleProvider.fromLS(getWizardData().getSrcStockLocation().getDisplayableName());
            }
        } else {
            return StaticTitleProvider.fromResId(2131821560);
        }
    }

    public static class Product extends BaseOnlineListDataObject {
        private String _number;
        private String _unit;
        private String _unitAbbr;
        private BigDecimal _quantity;
        private String _category;
        private String _bin;
        private BigDecimal _unitCost;
        private int _defaultSupplierId;
        private String _defaultSupplierName;

        public Product() {
        }

        /**
         * Quantity, category, bin and default supplier are not taken from the item, so they stay
         * null, and the supplier id stays 0.
         */
        public Product(ReplenishmentOrderItem item) {
            setServerId(item.getProductId());
            setDisplayableName(item.getStringValue());
            _number = item.getProductNumber();
            _unit = item.getUnit();
            _unitAbbr = item.getUnitAbbr();
            _unitCost = item.getUnitCost();
        }

        /**
         * Reads must follow writeToParcel's order exactly, after the base class's fields; the two
         * BigDecimals travel as serializables and may be null.
         */
        private Product(ParcelReader reader) {
            super(reader);
            _number = reader.readString();
            _unit = reader.readString();
            _unitAbbr = reader.readString();
            _quantity = (BigDecimal) reader.readSerializable();
            _category = reader.readString();
            _bin = reader.readString();
            _unitCost = (BigDecimal) reader.readSerializable();
            _defaultSupplierId = reader.readInt();
            _defaultSupplierName = reader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeString(_number);
            writer.writeString(_unit);
            writer.writeString(_unitAbbr);
            writer.writeSerializable(_quantity);
            writer.writeString(_category);
            writer.writeString(_bin);
            writer.writeSerializable(_unitCost);
            writer.writeInt(_defaultSupplierId);
            writer.writeString(_defaultSupplierName);
        }

        /**
         * A missing q or uc attribute leaves quantity or unit cost null, and a missing dsid gives
         * supplier id 0.
         */
        @Override
        public void parseFromXml(Session session, XmlResponseElement elem) {
            super.parseFromXml(session, elem);
            _number = elem.getAttributeValue("pn");
            _unit = elem.getAttributeValue("u");
            _unitAbbr = elem.getAttributeValue("uab");
            _quantity = elem.getDecimalAttribute("q", null);
            _category = elem.getAttributeValue("c");
            _bin = elem.getAttributeValue("b");
            _unitCost = elem.getDecimalAttribute("uc", null);
            _defaultSupplierId = elem.getIntAttribute("dsid", 0);
            _defaultSupplierName = elem.getAttributeValue("ds");
        }

        public String getNumber() {
            return _number;
        }

        public String getUnit() {
            return _unit;
        }

        public String getUnitAbbr() {
            return _unitAbbr;
        }

        public BigDecimal getQuantity() {
            return _quantity;
        }

        public String getCategory() {
            return _category;
        }

        public String getBin() {
            return _bin;
        }

        public BigDecimal getUnitCost() {
            return _unitCost;
        }

        public void setUnitCost(BigDecimal unitCost) {
            _unitCost = unitCost;
        }

        public int getDefaultSupplierId() {
            return _defaultSupplierId;
        }

        public String getDefaultSupplierName() {
            return _defaultSupplierName;
        }
    }

    public abstract static class BaseDataSource<MessageT extends BaseOnlineListMessage<Product>>
            extends SimpleStepOnlineListDataSource<TransactionDataHolder, Product, MessageT> {

        /**
         * Sort order sent with every list request; it starts as ProductName and is parcelled
         * before the filters.
         */
        private SortOrder _sortOrder;

        public BaseDataSource(TransactionDataHolder wizardData) {
            super(wizardData);
            _sortOrder = SortOrder.ProductName;
        }

        /**
         * Reads the sort order after the base fields, matching writeToParcelBeforeFilter.
         */
        public BaseDataSource(ParcelReader reader) {
            super(reader);
            _sortOrder = (SortOrder) reader.readSerializable();
        }

        @Override
        public void writeToParcelBeforeFilter(ParcelWriter writer) {
            super.writeToParcelBeforeFilter(writer);
            writer.writeSerializable(_sortOrder);
        }

        public void setSortOrder(SortOrder sortOrder) {
            _sortOrder = sortOrder;
        }

        /**
         * Final so every request carries the current sort order while subclasses only build the
         * message body; a setSortOrder call affects only messages created after it.
         */
        @Override
        public final MessageT createMessage(TransactionDataHolder buildContext) {
            return createMessageImpl(buildContext, _sortOrder);
        }

        @Override
        public boolean isPaginationSupported() {
            return true;
        }

        /**
         * Writes the pattern into the search filter's data holder and marks the filter enabled
         * from the UI. The cast throws ClassCastException if the search filter's holder is not a
         * FilterBySearchPatternDataHolder.
         */
        public void updateSearchFilterValue(String newPattern) {
            SimpleDataFilter simpleDataFilter = getDataFilters().getSearchFilter();
            FilterBySearchPatternDataHolder dataHolder = (FilterBySearchPatternDataHolder) simpleDataFilter.getDataHolder();
            dataHolder.setValue(newPattern);
            simpleDataFilter.setEnabledFromUi(Boolean.TRUE);
        }

        public abstract MessageT createMessageImpl(TransactionDataHolder wizardData, SortOrder sortOrder);
    }

    public static class AddLineItemResultHandler extends AbstractStepResultHandler<TransactionDataHolder, Product> {
        public AddLineItemResultHandler() {
        }

        private AddLineItemResultHandler(ParcelReader reader) {
            super(reader);
        }

        /**
         * The product must be stored in the wizard data before AddQuantityStep starts, because
         * that step reads it from there; the quantity step's result goes to
         * BaseQuantityStep.ResultHandler.
         */
        @Override
        public final DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext loadingContext, Product selectedObject, boolean selectPressed) throws Exception {
            final TransactionDataHolder wizardData = getWizardData();
            wizardData.setProductToAdd(selectedObject);
            return startNextStep(loadingContext, AddQuantityStep.class, BaseQuantityStep.ResultHandler.class, wizardData);
        }
    }
}

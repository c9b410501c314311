/*
 * Lets the user pick the refrigerant circuit for a refrigerant transaction in the wizard. When the
 * config says to skip this step and a circuit is already stored, the step skips the list.
 * Otherwise it shows an online list fetched through an "rf_circuits" message. The list is filtered
 * by work order and, when one is set, by requestor WON id. DataSource seeds a property filter from
 * the server's "allProp" flag. ResultHandler stores the chosen circuit and picks the next step by
 * transaction type. EditResultHandler swaps the circuit, converting the stored amount between
 * kilograms and pounds if the capacity unit differs, and returns to its parent handler.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.CommonDataFiltersFactory;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.newwo.SimpleStepOnlineListDataSource;
import com.mibetro.enterprise.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CircuitStep extends AbstractStepWithListDataSource<CircuitStep.DataSource, SimpleOnlineListDataHolder<CircuitStep.Circuit>, RefrigerantTransactionDataHolder, CircuitStep.Circuit> {
    public CircuitStep() {

    }

    public CircuitStep(ParcelReader reader) {
        super(reader);
    }

    @Override
    public DataSource createDataSource(RefrigerantTransactionDataHolder dataHolder) {
        final DataSource ds = new DataSource(dataHolder);
        final List<MessageFilter> permanentFilters = new ArrayList<MessageFilter>();
        // The work-order filter is always applied, whatever the user changes in the UI filters.
        permanentFilters.add(KnownFiltersFactory.byWoId(dataHolder.getWoStorageId()));
        // The requestor filter is added only for a positive id, so 0 or a negative id lists
        // circuits for the work order alone.
        if(dataHolder.getRequestorWonId()>0){
            permanentFilters.add(KnownFiltersFactory.byRequestorWonId(dataHolder.getRequestorWonId()));
        }
        ds.setPermanentFilters(permanentFilters);
        return ds;
    }

    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<Circuit>> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.RefrigerantTransaction_SelectCircuit);
    }

    @Override
    public boolean isAutoSelectSingleItem() {
        return false;
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext ctx) throws Exception {
        // Both conditions are needed. The stored circuit is passed on with autoSelectedItem true,
        // so the next step is chosen exactly as after a pick, and no list is shown.
        if(getWizardData().getConfig().isSkipCircuitStep() && getWizardData().getCircuit()!=null){
            return handleResult(ctx, getWizardData().getCircuit(), true);
        }
        // Otherwise the list is shown through CircuitStepListModel, which also offers tag scanning
        // as another way to choose.
        return new CircuitStepListModel(this).createShowListActivityInTask(ctx);
    }

    public static class CircuitListMessage extends SimpleOnlineListMessage<Circuit> {
        private boolean _showFromAllProperties;

        public CircuitListMessage() {
            super("rf_circuits", Circuit.class, "rf_circuit");
        }

        @Override
        public void handleCustomResponseAttributes(final XmlResponseElement node) {
            super.handleCustomResponseAttributes(node);
            // Remembers the server's "allProp" flag so DataSource can set the initial selection of
            // the property filter.
            _showFromAllProperties = node.getBoolAttribute("allProp");
        }

        public boolean isShowFromAllProperties() {
            return _showFromAllProperties;
        }
    }

    /**
     * A circuit is a RefrigerantContainer plus its number and leak-rate threshold. The number is
     * shown in the list and sent with new transactions.
     */
    public static class Circuit extends RefrigerantContainer {
        private String _number;
        private BigDecimal _leakRateThreshold;

        public Circuit() {
        }

        public Circuit(ParcelReader reader) {
            // The read order must match writeToParcel: first the superclass fields, then the
            // number, then the threshold.
            super(reader);
            _number = reader.readString();
            _leakRateThreshold = (BigDecimal) reader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeString(_number);
            writer.writeSerializable(_leakRateThreshold);
        }

        @Override
        public void parseFromXml(Session session, XmlResponseElement xml) {
            super.parseFromXml(session, xml);
            _number = xml.getAttributeValue("number");
            _leakRateThreshold = xml.getDecimalAttribute("threshold");
        }

        public String getNumber() {
            return _number;
        }

        public void setNumber(final String number) {
            _number = number;
        }


        public BigDecimal getLeakRateThreshold() {
            return _leakRateThreshold;
        }
    }

    public static class DataSource extends SimpleStepOnlineListDataSource<RefrigerantTransactionDataHolder, Circuit, CircuitListMessage> {
        /**
         * Assigned only in createUiFilters or the parcel constructor. onHandleResponse
         * dereferences it, so one of those must run before a response is handled.
         */
        private DataFilterByCircuitProperty _filterCircuitsByProperty;

        public DataSource(final RefrigerantTransactionDataHolder dataHolder) {
            super(dataHolder);
        }

        private DataSource(ParcelReader reader) {
            super(reader);
            // Restored after the superclass state, in the same order writeToParcelBeforeFilter
            // writes it.
            _filterCircuitsByProperty = (DataFilterByCircuitProperty) reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcelBeforeFilter(ParcelWriter writer) {
            super.writeToParcelBeforeFilter(writer);
            writer.writeMibetroParcelable(_filterCircuitsByProperty);
        }

        @Override
        public CircuitListMessage createMessage(RefrigerantTransactionDataHolder dataHolder) {
            return new CircuitListMessage();
        }

        @Override
        public DataFiltersContainer createUiFilters(RefrigerantTransactionDataHolder dataHolder) {
            // A new filter replaces any earlier one, so the field always refers to the instance
            // inside the returned container. The container also holds an instant-search filter.
            _filterCircuitsByProperty = new DataFilterByCircuitProperty();
            return new DataFiltersContainer(Collections.singletonList(_filterCircuitsByProperty),
                    CommonDataFiltersFactory.createInstantSearchFilter(LS.fromResId(R.string.List_Underline)));
        }

        @Override
        public void onHandleResponse(SimpleOnlineListDataHolder<Circuit> previousDataHolder, SimpleOnlineListDataHolder<Circuit> newDataHolder, BaseContext ctx, CircuitListMessage message) {
            super.onHandleResponse(previousDataHolder, newDataHolder, ctx, message);
            // The selection is seeded only while the filter holds nothing, so later responses
            // never overwrite a choice already made. For example, a first response with allProp
            // true selects the YES value.
            if(_filterCircuitsByProperty.getDataHolder().isEmpty()) {
                final YesNo value = YesNo.fromBoolean(message.isShowFromAllProperties());
                _filterCircuitsByProperty.getDataHolder().setCurrentSelection(value);
            }
        }
    }

    /**
     * Used when a circuit is chosen for a new transaction. It stores the circuit and moves to the
     * step that the transaction type needs next.
     */
    public static class ResultHandler extends AbstractStepResultHandler<RefrigerantTransactionDataHolder, Circuit> {

        public ResultHandler(){}

        private ResultHandler(ParcelReader in) {
            super(in);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, final Circuit selectedItem, boolean autoSelectedItem) throws Exception {
            final RefrigerantTransactionDataHolder dataHolder = getWizardData();

            dataHolder.setCircuit(selectedItem);

            RefrigerantTransactionTypeEnum transactionType = dataHolder.getTransactionType();
            // Cylinder is checked first, then amount, leak test and leak, so a type matching
            // several goes to the first matching branch. With a positive requestor id, the user is
            // first asked whether the cylinder is the customer's. Otherwise the flow goes straight
            // to cylinder selection.
            if(transactionType.isCylinder()){
                if(dataHolder.getRequestorWonId()>0){
                    return startNextStep(context, CylinderSourceDialogStep.class, CylinderSourceDialogStep.ResultHandler.class, dataHolder);
                } else {
                    return startNextStep(context, CylinderStep.class, CylinderStep.ResultHandler.class, dataHolder);
                }
            } else if(transactionType.isAmount()){
                return startNextStep(context, AmountStep.class, AmountStep.ResultHandler.class, dataHolder);
            } else if(transactionType.isLeakTest()){
                return startNextStep(context, TestingMethodStep.class, TestingMethodStep.ResultHandler.class, dataHolder);
            } else if(transactionType.isLeak()){
                return startNextStep(context, NotifiedDialogStep.class, NotifiedDialogStep.ResultHandler.class, dataHolder);
            } else {
                // Any type matching none of the four checks stops the wizard here.
                throw new IllegalStateException("Unexpected transaction type");
            }

        }
    }

    /**
     * Used when the circuit of a transaction is edited. Instead of moving forward, it returns
     * control to the parent handler with the updated wizard data.
     */
    public static class EditResultHandler extends AbstractStepResultHandler<RefrigerantTransactionDataHolder, Circuit> {

        public EditResultHandler(){}

        private EditResultHandler(ParcelReader in) {
            super(in);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, final Circuit selectedItem, boolean autoSelectedItem) throws Exception {
            final RefrigerantTransactionDataHolder dataHolder = getWizardData();

            // This runs before setCircuit because it reads the old circuit's unit. For example, an
            // old metric circuit replaced by a non-metric one turns the stored kilogram amount
            // into pounds. No conversion happens when both circuits use the same unit.
            if(dataHolder.getCircuit().isCapacityMetric()!=selectedItem.isCapacityMetric()){
                final BigDecimal converted = dataHolder.getCircuit().isCapacityMetric() ?  RefrigerantTransactionHelper.kilogramsToPounds(dataHolder.getAmount()) : RefrigerantTransactionHelper.poundsToKilograms(dataHolder.getAmount());
                dataHolder.setAmount(converted);
            }
            dataHolder.setCircuit(selectedItem);
            return getParentHandler().handleResult(context, dataHolder, autoSelectedItem);
        }
    }
}

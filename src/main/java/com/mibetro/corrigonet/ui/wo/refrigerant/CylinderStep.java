/*
 * Implements the cylinder-picking step of the refrigerant transaction wizard. The step's data
 * source sends a CylinderListMessage request that is always narrowed to the work order and, when
 * one is set, to the requestor. CylinderStepListModel displays the results. ResultHandler stores
 * the picked Cylinder in the shared RefrigerantTransactionDataHolder and starts AmountStep.
 * Cylinder adds a number to RefrigerantContainer and uses the sentinel server id -1 for an
 * external-source pseudo-item that the list model draws and handles differently. Every parcelable
 * type here has a ParcelReader constructor whose reads must mirror its writeToParcel in the same
 * order.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.newwo.SimpleStepOnlineListDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The generic arguments bind the data source, the list holder, the shared wizard data and the
 * Cylinder item type, so each nested class below has to use these same types.
 */
public class CylinderStep
        extends AbstractStepWithListDataSource<
        CylinderStep.DataSource,
        SimpleOnlineListDataHolder<CylinderStep.Cylinder>,
        RefrigerantTransactionDataHolder,
        CylinderStep.Cylinder> {
    public CylinderStep() {
    }

    /**
     * Restores a step from a parcel, so the step can be rebuilt after the UI state is saved.
     */
    public CylinderStep(ParcelReader r) {
        super(r);
    }

    @Override
    public DataSource createDataSource(RefrigerantTransactionDataHolder wizardData) {
        DataSource dataSource = new DataSource(wizardData);
        // Add permanent filters
        List<MessageFilter> permanentFilters = new ArrayList<MessageFilter>();
        // The work-order filter is added unconditionally, so every cylinder request is scoped to
        // the current work order.
        permanentFilters.add(KnownFiltersFactory.byWoId(wizardData.getWoStorageId()));
        // A requestor id of zero or below counts as absent: for example, an id of 0 yields only
        // the work-order filter, while an id of 42 also adds the requestor filter.
        if (wizardData.getRequestorWonId() > 0)
            permanentFilters.add(KnownFiltersFactory.byRequestorWonId(wizardData.getRequestorWonId()));
        dataSource.setPermanentFilters(permanentFilters);

        return dataSource;
    }

    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<Cylinder>> getTitleProvider() {
        // The title is a fixed string resource and does not depend on the list contents.
        return StaticTitleProvider.fromResId(2131822169);
    }

    @Override
    public boolean isAutoSelectSingleItem() {
        // Returning false turns off automatic picking, so a list with a single cylinder is still
        // shown for the user to choose from.
        return false;
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext taskContext) throws Exception {
        // Starting the step builds a fresh list model for this step and returns the UI action that
        // the model creates inside the task context.
        return new CylinderStepListModel(this).createShowListActivityInTask(taskContext);
    }

    public static class Cylinder extends RefrigerantContainer {
        /**
         * Any Cylinder whose server id equals this value is treated as the external-source item,
         * so every check goes through isExternalSourceItem.
         */
        private final static int EXTERNAL_SOURCE_ITEM_ID = -1;
        private String _number;

        public static Cylinder createExternalSourceItem() {
            // The pseudo-item carries only the sentinel id; its number stays null unless it is set
            // later.
            Cylinder result = new Cylinder();
            result.setServerId(EXTERNAL_SOURCE_ITEM_ID);
            return result;
        }

        public boolean isExternalSourceItem() {
            return getServerId() == EXTERNAL_SOURCE_ITEM_ID;
        }

        public String getNumber() {
            return _number;
        }

        public void setNumber(String number) {
            _number = number;
        }

        public Cylinder() {
        }

        @Override
        public void parseFromXml(Session session, XmlResponseElement element) {
            // The base fields are parsed first, and then the "number" attribute is read from the
            // same element.
            super.parseFromXml(session, element);
            _number = element.getAttributeValue("number");
        }

        @Override
        public void writeToParcel(ParcelWriter w) {
            // The number is written after the base fields, matching the read order in the
            // ParcelReader constructor.
            super.writeToParcel(w);
            w.writeString(_number);
        }

        @SuppressWarnings("UnusedDeclaration")
        public Cylinder(ParcelReader r) {
            super(r);
            _number = r.readString();
        }

        /**
         * For the external item the number is passed as an argument to a string resource; a real
         * cylinder shows its number unchanged.
         */
        public LS getNumberForUi() {
            return isExternalSourceItem() ?
                LS.fromResId(2131822133, _number) :
                LS.fromString(_number);
        }
    }

    public static class CylinderListMessage extends SimpleOnlineListMessage<Cylinder> {
        private final RefrigerantTransactionDataHolder _wizardData;

        public CylinderListMessage(RefrigerantTransactionDataHolder wizardData) {
            // Names the list and item XML elements the response is parsed from, with each item
            // built as a Cylinder.
            super("rf_cylinders", Cylinder.class, "rf_cylinder");
            _wizardData = wizardData;
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
            super.fillRequest(request);
            // The transaction type id is sent as the "action" attribute on every request.
            request.attribute("action", _wizardData.getTransactionType().getId());
            // The customer-cylinder flag is sent only when a requestor is set, using the same
            // greater-than-zero test as createDataSource.
            if (_wizardData.getRequestorWonId() > 0)
                request.attribute("cust_cylinder", _wizardData.isCustomersCylinder());
        }
    }

    public static class DataSource
            extends SimpleStepOnlineListDataSource<
            RefrigerantTransactionDataHolder, Cylinder, CylinderListMessage> {
        public DataSource(final RefrigerantTransactionDataHolder wizardData) {
            super(wizardData);
        }

        private DataSource(ParcelReader r) {
            super(r);
        }

        @Override
        public DataFiltersContainer createUiFilters(RefrigerantTransactionDataHolder wizardData) {
            // The only filter offered in the UI is a search box; the work-order and requestor
            // filters are set separately as permanent filters.
            return DataFiltersContainer.createSearch(LS.fromResId(2131822156));
        }

        @Override
        public CylinderListMessage createMessage(RefrigerantTransactionDataHolder wizardData) {
            return new CylinderListMessage(wizardData);
        }
    }

    public static class ResultHandler extends AbstractStepResultHandler<RefrigerantTransactionDataHolder, Cylinder> {
        public ResultHandler() {
        }

        @SuppressWarnings("UnusedDeclaration")
        private ResultHandler(ParcelReader r) {
            super(r);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext taskContext,
                                                                Cylinder result, boolean uiContextActive) throws Exception {
            RefrigerantTransactionDataHolder wizardData = getWizardData();
            // The pick is written into the shared wizard data before the next step starts, so
            // AmountStep sees it.
            wizardData.setCylinder(result);
            // Moves on to AmountStep with its own ResultHandler and passes along the same wizard
            // data object.
            return startNextStep(taskContext, AmountStep.class, AmountStep.ResultHandler.class, wizardData);
        }
    }
}

/*
 * Wizard step that lets the user pick one of the customer's contact persons for the signature.
 * start loads the customer's contact list online with a forced refresh. Only when that succeeds
 * and there are records, or a search is needed, does it open the list screen; otherwise it reports
 * a null contact at once. The result handler stores the chosen contact, possibly null, in the
 * wizard data and moves on to ConfirmContactStep. The nested data source holds the customer id,
 * writes it to the parcel and uses it to build the list request.
 */
package com.mibetro.corrigonet.ui.wo.signature.steps;

import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.newwo.contact.ContactPersonShortInfo;
import com.mibetro.corrigonet.newwo.contact.CustomerContactsListMessage;
import com.mibetro.corrigonet.ui.wo.signature.SignWoContactsListActivity;
import com.mibetro.corrigonet.ui.wo.signature.SignatureDataHolder;
import com.mibetro.enterprise.R;

public class SignWoContactStep extends AbstractStepWithListDataSource<SignWoContactStep.DataSource, SimpleOnlineListDataHolder<ContactPersonShortInfo>, SignatureDataHolder, ContactPersonShortInfo> {

    public SignWoContactStep() {
    }

    private SignWoContactStep(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.confirmContact);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {

        final DataSource dataSource = getDataSource();
        boolean onlineSearch;
        try {
            // A forced load, so the list is fetched from the server; an OfflineException leaves
            // onlineSearch false.
            context.loadDataSource(dataSource, true);
            onlineSearch = true;
        } catch (OfflineException e) {
            // Offline: contact selection is skipped
            onlineSearch = false;
        }
        // Example: online with zero records and no search needed skips the list screen. Online
        // with three records, or with an empty list that still needs a search, shows it.
        if (onlineSearch && (!dataSource.getRecords().isEmpty() || dataSource.getDataHolder().isNeedsSearch())) {
            return new DelegatedUIAction<MibetroUiContext>() {
                @Override
                public void showUI(MibetroUiContext activityContext) {
                    SignWoContactsListActivity.show(activityContext, SignWoContactStep.this);
                }
            };
        }
        else {
            // Skips the list screen and reports a null contact with backToPrevious true, without
            // showing any UI for this step.
            return handleResult(context, null, true);
        }
    }

    @Override
    public DataSource createDataSource(SignatureDataHolder wizardData) {
        // The customer id from the wizard data scopes the contact list; CaptureStep starts this
        // step only when that id is above zero.
        return new DataSource(wizardData.getCustomerId());
    }

    public static class DataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<ContactPersonShortInfo, CustomerContactsListMessage<ContactPersonShortInfo>> {

        /**
         * Customer whose contacts are listed; kept across parceling.
         */
        private final int _customerId;

        public DataSource(int customerId) {
            _customerId = customerId;
        }

        public DataSource(ParcelReader parcelReader) {
            super(parcelReader);
            // Read after the superclass fields, matching writeToParcelBeforeFilter, which writes
            // it after the superclass data; the two orders must stay in step.
            _customerId = parcelReader.readInt();
        }

        @Override
        public void writeToParcelBeforeFilter(ParcelWriter parcelWriter) {
            super.writeToParcelBeforeFilter(parcelWriter);
            parcelWriter.writeInt(_customerId);
        }

        @Override
        public CustomerContactsListMessage<ContactPersonShortInfo> createMessage() {
            // Request for the customer's contacts together with their addresses.
            return CustomerContactsListMessage.createWithAddresses(_customerId);
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            // Adds a search filter whose hint comes from the stakeholder search string.
            return DataFiltersContainer.createSearch(LS.fromResId(R.string.wo_stakeholder_search_hint));
        }
    }

    public static class ResultHandler extends AbstractStepResultHandler<SignatureDataHolder, ContactPersonShortInfo> {

        public ResultHandler() {
        }

        private ResultHandler(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, ContactPersonShortInfo contactPersonShortInfo, boolean backToPrevious) throws Exception {

            final SignatureDataHolder wizardData = getWizardData();
            // Overwrites any earlier contact, and stores null when start skipped the list.
            wizardData.setContactPerson(contactPersonShortInfo);
            return startNextStep(context, ConfirmContactStep.class, ConfirmContactStep.ResultHandler.class, wizardData);
        }

    }
}

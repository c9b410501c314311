/*
 * Runs the customer location step of work order creation, along with the handlers that act on the
 * chosen location. start loads the location list first. If the list is empty and the wizard data
 * offers no No Customer choice, it passes the No Customer option straight to handleResult without
 * showing a screen. Depending on the location chosen, a handler saves it and moves on to the
 * contact step, switches the order to the default basic type, or updates the data while editing
 * and returns to the parent handler. The shared base handler holds the save path and the reset
 * path.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.BaseListDataSource;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.CalculateNewWoValuesMessage;
import com.mibetro.corrigonet.newwo.CalculatedWoValues;
import com.mibetro.corrigonet.newwo.WoDataHolder;
import com.mibetro.corrigonet.newwo.WoItemDataHolder;
import com.mibetro.corrigonet.newwo.contact.NewWoContactContainerStep;
import com.mibetro.corrigonet.newwo.contact.NewWoContactDataHolder;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.ui.newwo.CustomerLocationModel;
import com.mibetro.corrigonet.wo.CommunityLevelSettings;

public class CreateWoCustomerLocationStep extends
        BaseCustomerLocationStep<WoDataHolder> {

    public CreateWoCustomerLocationStep() {
    }

    private CreateWoCustomerLocationStep(ParcelReader reader) {
        super(reader);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext loader) throws Exception {
        // The list is loaded here, before any screen is shown, so its records can decide whether
        // the step is skipped.
        BaseListDataSource ds = (BaseCustomerLocationStep.DataSource) getDataSource();
        loader.loadDataSource(ds, false);
        // Example: zero records with isShowNoCustomerOption false skips the step; zero records
        // with the option true still shows the list, so the user can pick No Customer.
        if (ds.getRecords().isEmpty() && !getWizardData().isShowNoCustomerOption()) {
            // Skip step
            return handleResult(loader, CustomerLocation.createNoCustomerOption(loader), false);
        } else {
            // The flag is passed on so the list screen can offer the No Customer entry.
            return new CustomerLocationModel<>(this, getWizardData().isShowNoCustomerOption())
                    .createShowListActivityInTask(loader);
        }
    }

    /**
     * Treats a null location as the no-customers choice and switches the order to the basic type;
     * any other location is saved before moving on to the contact step.
     */
    static public class CreateProcedureStepWoResultHandler extends BaseCreateWoCustomerLocationResultHandler {
        public CreateProcedureStepWoResultHandler() {
        }

        private CreateProcedureStepWoResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext loader, CustomerLocation customerLocation, boolean change) throws Exception {
            if (customerLocation == null) {
                // No customers option, reset type to BASIC
                return resetTypeToBasicTypeAndProceed(loader, getWizardData());
            } else {
                return saveCustomerLocationAndProceed(loader, getWizardData(), customerLocation);
            }
        }
    }

    static public class AddMissingCustomerResultHandler extends BaseCreateWoCustomerLocationResultHandler {
        public AddMissingCustomerResultHandler() {
        }

        private AddMissingCustomerResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext loader, CustomerLocation customerLocation, boolean change) throws Exception {
            // Always tries to save; saveCustomerLocationAndProceed throws if the location is null
            // or is the No Customer record.
            return saveCustomerLocationAndProceed(loader, getWizardData(), customerLocation);
        }
    }

    /**
     * Edit path: it updates the existing order data in place and returns to the parent handler
     * instead of starting the contact step.
     */
    static public class CreateWoEditResultHandler extends BaseCreateWoCustomerLocationResultHandler {
        public CreateWoEditResultHandler() {
        }

        private CreateWoEditResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext loader, CustomerLocation customerLocation, boolean change) throws Exception {
            if (customerLocation == null) {
                throw new IllegalStateException("Either existing customer or No Customer is expected");
            }
            WoDataHolder wizardData = getWizardData();
            if (customerLocation.isNoCustomerRecord()) {
                // Must run before setCustomerLocation(null), because it reads the community id of
                // the customer still stored in the wizard data, and the zone is rebuilt from that
                // community.
                CommunityLevelSettings communityLevelSettings = loader.getWorkOrderManager().getCommunitySettings(wizardData.getCustomerLocation().getCustomerCommunityId());
                wizardData.setWorkZone(new BaseWorkZoneStep.WorkZone(communityLevelSettings));
                wizardData.setCustomerLocation(null);
            } else {
                wizardData.setCustomerLocation(customerLocation);
            }
            // For a No Customer pick, the check uses that record's server id. Example: a contact
            // of customer 12 with a new location 15 is replaced by a fresh contact that keeps its
            // name and address; a contact of customer 12 with location 12 is kept.
            if (wizardData.getContact() != null && wizardData.getContact().getCustomerId() != customerLocation.getServerId()) {
                // Contact belongs to another customer: keep only its name and address in a new contact
                NewWoContactDataHolder contact = wizardData.createContact();
                contact.setName(wizardData.getContact().getName());
                contact.setAddress(wizardData.getContact().getAddress());
                wizardData.setContact(contact);
            }
            // Recalculated online only after the customer and contact are settled, so the returned
            // values match the new choice.
            CalculatedWoValues calculatedWoValues = getCalculatedWoValues(loader, wizardData);
            // Copies the main asset id, location id, location name and street address from the
            // server result onto the order data.
            wizardData.setCustomerLocationRelatedAttrs(calculatedWoValues.getMainAssetId(), calculatedWoValues.getLocationId(), calculatedWoValues.getLocationName(), calculatedWoValues.getStreetAddress());

            return getParentHandler().handleResult(loader, wizardData, change);
        }

        private CalculatedWoValues getCalculatedWoValues(DataSourceLoadingContext loader, WoDataHolder data) throws Exception {
            // The message is sent online and awaited before its result is read, so
            // getCalculatedWoValues returns what the server computed for this data.
            CalculateNewWoValuesMessage m = new CalculateNewWoValuesMessage(data, true);
            loader.sendMessageOnline(m);
            return m.getCalculatedWoValues();
        }
    }

    /**
     * Creation path: null is rejected, No Customer restarts the order as a basic type, and a real
     * location is saved before moving on to the contact step.
     */
    static public class CreateWoResultHandler extends BaseCreateWoCustomerLocationResultHandler {
        public CreateWoResultHandler() {
        }

        private CreateWoResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext loader, CustomerLocation customerLocation, boolean change) throws Exception {
            if (customerLocation == null) {
                throw new IllegalStateException("Either existing customer or No Customer is expected");
            } else if (customerLocation.isNoCustomerRecord()) {
                return restartAsBasicType(loader);
            } else {
                return saveCustomerLocationAndProceed(loader, getWizardData(), customerLocation);
            }
        }

        private DelegatedUIAction<MibetroUiContext> restartAsBasicType(DataSourceLoadingContext loader) throws Exception {
            WoDataHolder data = getWizardData();
            // Switches to the default basic subtype and replaces the contact with an empty one,
            // then starts the work zone step; its CreateWoResultHandler leads on to WoItemStep.
            SubType basicSubType = loader.getStaticData().getDefaultBasicSubType();
            data.setType(new BaseTypeStep.Type(basicSubType));
            data.setContact(data.createContact());
            return startNextStep(loader, CreateWoWorkZoneStep.class, BaseWorkZoneStep.CreateWoResultHandler.class, data);
        }
    }

    /**
     * Shared save and reset logic for the handlers above, all working on WoDataHolder with a
     * CustomerLocation result.
     */
    static abstract public class BaseCreateWoCustomerLocationResultHandler extends
            AbstractStepResultHandler<WoDataHolder, CustomerLocation> {
        public BaseCreateWoCustomerLocationResultHandler() {
        }

        public BaseCreateWoCustomerLocationResultHandler(ParcelReader reader) {
            super(reader);
        }

        public DelegatedUIAction<MibetroUiContext> resetTypeToBasicTypeAndProceed(DataSourceLoadingContext loader,
                                                                                  WoDataHolder wizardData) throws Exception {
            // Without permission to create a basic order, the wizard data is left unchanged and
            // the returned action only shows an error.
            if (!loader.getSession().canCreateBasicWo()) {
                return new DelegatedUIAction<MibetroUiContext>() {
                    @Override
                    public void showUI(MibetroUiContext context) {
                        context.error(2131820929);
                    }
                };
            } else {
                SubType basicSubType = loader.getStaticData().getDefaultBasicSubType();
                wizardData.setType(new BaseTypeStep.Type(basicSubType));
                // Takes the first work order item, so the order must already hold at least one
                // item.
                WoItemDataHolder woItem = (WoItemDataHolder) wizardData.getWoItems().get(0);
                // A WoItemStep.ResultHandler is built and chained to this handler's parent, so
                // TaskStep can start directly on the first item and its result still reaches the
                // order's parent handler.
                AbstractStepResultHandler h = new WoItemStep.ResultHandler();
                h.init(wizardData, getParentHandler());
                return AbstractStep.startStep(loader, TaskStep.class, TaskStep.ResultHandler.class, woItem, h);
            }
        }

        public DelegatedUIAction<MibetroUiContext> saveCustomerLocationAndProceed(DataSourceLoadingContext loader,
                                                                                  WoDataHolder wizardData,
                                                                                  CustomerLocation customerLocation) throws Exception {
            // Only a real customer may be saved here; null and the No Customer record both throw.
            if (customerLocation == null || customerLocation.isNoCustomerRecord()) {
                throw new IllegalStateException("Existing customer is expected");
            }
            wizardData.setCustomerLocation(customerLocation);
            // The predefined search pattern is cleared once a customer is chosen.
            wizardData.setPredefinedCustomerSearchPattern(null);

            return startNextStep(loader, NewWoContactContainerStep.class, NewWoContactContainerStep.ResultHandler.class, wizardData);
        }
    }
}

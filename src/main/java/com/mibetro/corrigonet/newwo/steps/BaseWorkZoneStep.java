/*
 * Defines a wizard step that shows an online list of work zones for the employee in the wizard
 * data, plus the handlers that act on the zone the user picks. start opens the list screen through
 * SimpleOnlineStepModel. The list's DataSource builds a WorkZoneListMessage that adds the employee
 * id to the request, and each response element is parsed into a WorkZone. When a zone is chosen,
 * one of three result handlers stores it in its own kind of wizard data. It then either returns to
 * the parent handler or starts the next step.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContextProvider;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.newwo.SimpleStepOnlineListDataSource;
import com.mibetro.corrigonet.newwo.SimpleStepOnlineListMessage;
import com.mibetro.corrigonet.newwo.WoDataHolder;
import com.mibetro.corrigonet.ui.asset.find.FindAssetAssetStep;
import com.mibetro.corrigonet.ui.asset.find.FindAssetDataHolder;
import com.mibetro.corrigonet.ui.asset.selectparent.SelectWorkZoneDataHolder;
import com.mibetro.corrigonet.ui.newwo.SimpleOnlineStepModel;
import com.mibetro.corrigonet.wo.CommunityLevelSettings;

/**
 * The wizard data type must implement WorkZoneStepDataHolder, because the list request reads the
 * employee id from it.
 */
public class BaseWorkZoneStep<WizardDataT extends BaseWorkZoneStep.WorkZoneStepDataHolder> extends
        AbstractStepWithListDataSource<BaseWorkZoneStep.DataSource<WizardDataT>,
                SimpleOnlineListDataHolder<BaseWorkZoneStep.WorkZone>,
                WizardDataT, BaseWorkZoneStep.WorkZone> {
    public BaseWorkZoneStep() {
    }

    /**
     * Restores a step from a parcel; all state is read by the base class.
     */
    public BaseWorkZoneStep(ParcelReader reader) {
        super(reader);
    }

    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<WorkZone>> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131820861);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        // Opens the list screen in the current task; the rows themselves come from the data source
        // created by createDataSource.
        return new SimpleOnlineStepModel<>(this).createShowListActivityInTask(context);
    }

    @Override
    public DataSource<WizardDataT> createDataSource(WizardDataT dataHolder) {
        // Wraps the given wizard data so the request message built later can read the employee id
        // from it.
        return new DataSource<WizardDataT>(dataHolder);
    }

    public static class DataSource<WizardDataT extends WorkZoneStepDataHolder>
            extends SimpleStepOnlineListDataSource<WizardDataT, WorkZone, WorkZoneListMessage> {

        public DataSource(WizardDataT dataHolder) {
            super(dataHolder);
        }

        /**
         * Parcel constructor, so the data source can be rebuilt along with the step.
         */
        public DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public WorkZoneListMessage createMessage(WizardDataT wizardData) {
            // Builds the request message from the wizard data bound to this data source.
            return new WorkZoneListMessage(wizardData);
        }
    }

    public static class WorkZoneListMessage extends SimpleStepOnlineListMessage<WorkZone, WorkZoneStepDataHolder> {

        public WorkZoneListMessage(WorkZoneStepDataHolder wizardData) {
            // Passes the request name, the element name and WorkZone as the row class to the base
            // message, which uses that class to create a row for each response element.
            super(wizardData, "cml", WorkZone.class, "c");
        }

        @Override
        public void fillRequest(XmlRequest r, WorkZoneStepDataHolder wizardData) {
            super.fillRequest(r, wizardData);
            // Base request fields are filled first, then the employee id is added as attribute xe,
            // so every list request carries the employee it is for.
            r.attribute("xe", wizardData.getEmployeeId());
        }
    }

    /**
     * Any wizard data that uses this step must supply the employee id sent with the list request.
     */
    public interface WorkZoneStepDataHolder extends MibetroParcelable {

        int getEmployeeId();
    }

    /**
     * A list row that also carries a root asset id, a currency context and a critical flag, and
     * serves its currency context to CurrencyContextProvider users.
     */
    static public class WorkZone extends BaseOnlineListDataObject implements CurrencyContextProvider {
        private int _assetId;
        private CurrencyContext _currencyContext;
        private boolean _isCritical;

        public WorkZone() {
        }

        /**
         * Builds a zone locally from community settings without a server call;
         * CreateWoCustomerLocationStep uses this when No Customer is chosen while editing.
         */
        public WorkZone(CommunityLevelSettings cls) {
            setServerId(cls.getId());
            setDisplayableName(cls.getDisplayableName());
            _assetId = cls.getRootAssetId();
            _currencyContext = cls.getCurrencyContext();
            _isCritical = cls.isCritical();
        }

        /**
         * Reads the base fields first, then the int, the serializable and the bool, in the same
         * order writeToParcel writes them.
         */
        private WorkZone(ParcelReader reader) {
            super(reader);
            _assetId = reader.readInt();
            _currencyContext = (CurrencyContext) reader.readSerializable();
            _isCritical = reader.readBool();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            // The write order here must stay in step with the reader constructor, or the fields
            // are restored into the wrong slots.
            super.writeToParcel(writer);
            writer.writeInt(_assetId);
            writer.writeSerializable(_currencyContext);
            writer.writeBool(_isCritical);
        }

        public int getAssetId() {
            return _assetId;
        }

        public void setAssetId(int assetId) {
            _assetId = assetId;
        }

        @Override
        public void parseFromXml(Session session, XmlResponseElement responseElement) {
            super.parseFromXml(session, responseElement);
            // The asset id comes from the xa attribute of the response element, after the base
            // class has read its own fields.
            _assetId = responseElement.getIntAttribute("xa");
            _currencyContext = CurrencyContext.fromResponse(responseElement);
            // A response without isCritical gives a non-critical zone, because of the false
            // default.
            _isCritical = responseElement.getBoolAttribute("isCritical", false);
        }

        @Override
        public CurrencyContext getCurrencyContext() {
            return _currencyContext;
        }

        public void setCurrencyContext(CurrencyContext currencyContext) {
            _currencyContext = currencyContext;
        }

        public boolean isCritical() {
            return _isCritical;
        }
    }

    /**
     * Used when a zone is picked for SelectWorkZoneDataHolder: it stores the zone and returns to
     * the parent handler, passing the change flag through, with no further step.
     */
    static public class SelectWorkZoneResultHandler extends AbstractStepResultHandler<SelectWorkZoneDataHolder, WorkZone> {
        public SelectWorkZoneResultHandler() {
        }

        private SelectWorkZoneResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext loader, WorkZone workZone, boolean change) throws Exception {
            SelectWorkZoneDataHolder wizardData = getWizardData();
            wizardData.setWorkZone(workZone);
            return getParentHandler().handleResult(loader, wizardData, change);
        }
    }

    static public class FindAssetResultHandler extends AbstractStepResultHandler<FindAssetDataHolder, WorkZone> {
        public FindAssetResultHandler() {
        }

        private FindAssetResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext loader, WorkZone workZone, boolean change) throws Exception {
            FindAssetDataHolder wizardData = getWizardData();
            wizardData.setWorkZone(workZone);
            // After storing the zone, the wizard moves on to the asset step, whose result goes to
            // BaseAssetStep.FindAssetResultHandler with the same wizard data.
            return startNextStep(loader, FindAssetAssetStep.class, BaseAssetStep.FindAssetResultHandler.class, wizardData);
        }
    }

    /**
     * Work order creation path: the chosen zone is stored on the order data, then WoItemStep
     * starts with its ResultHandler.
     */
    static public class CreateWoResultHandler extends AbstractStepResultHandler<WoDataHolder, WorkZone> {
        public CreateWoResultHandler() {
        }

        private CreateWoResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext loader, WorkZone workZone, boolean change) throws Exception {
            WoDataHolder wizardData = getWizardData();

            wizardData.setWorkZone(workZone);

            return startNextStep(loader, WoItemStep.class, WoItemStep.ResultHandler.class, wizardData);
        }
    }
}

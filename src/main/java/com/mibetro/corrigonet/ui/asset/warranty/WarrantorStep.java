/*
 * Implements the wizard step that picks a warrantor while a warranty is being created. start
 * returns a deferred UI action that opens WarrantorListActivity for this step. The list is loaded
 * through DataSource, which builds a WarrantorListMessage from the shared CreateWarrantyDataHolder
 * and adds war_mode=1 to its request. When a choice comes back, ResultHandler stores it in that
 * holder and then either chains to WarrantyTemplateStep or returns the wizard data to its parent
 * handler. Every class here can be rebuilt from a ParcelReader, so its read order has to mirror
 * its write order.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.newwo.SimpleStepOnlineListDataSource;
import com.mibetro.corrigonet.newwo.SimpleStepOnlineListMessage;
import com.mibetro.corrigonet.wo.ProviderStatus;

public class WarrantorStep extends AbstractStepWithListDataSource<
        WarrantorStep.DataSource,
        SimpleOnlineListDataHolder<WarrantorStep.Warrantor>,
        CreateWarrantyDataHolder,
        WarrantorStep.Warrantor> {

    public static class Warrantor extends BaseOnlineListDataObject {
        private String _organizationName;
        private String _address;
        private int _warrantyTemplateId;
        private int _warrantyTemplateCnt;
        private ProviderStatus _status;
        private boolean _isCurrentCompany;

        /**
         * Builds the placeholder meaning no warrantor: server id 0, a localized label, current
         * company true and status Unknown. Because current company is true, ResultHandler never
         * sends this entry to the template step.
         */
        public static Warrantor createNoneOption(MibetroContext context) {
            Warrantor nullWarrantor = new Warrantor();
            nullWarrantor.setServerId(0);
            nullWarrantor.setDisplayableName(context.getStringFromResId(2131821837));
            nullWarrantor.setCurrentCompany(true);
            nullWarrantor.setStatus(ProviderStatus.Unknown);
            return nullWarrantor;
        }

        public Warrantor() {
        }

        /**
         * Fields are read after the base class's data, in exactly the order writeToParcel writes
         * them. Reordering either side shifts every later value into the wrong field.
         */
        private Warrantor(ParcelReader in) {
            super(in);
            _organizationName = in.readString();
            _address = in.readString();
            _warrantyTemplateId = in.readInt();
            _warrantyTemplateCnt = in.readInt();
            _status = (ProviderStatus) in.readSerializable();
            _isCurrentCompany = in.readBool();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeString(_organizationName);
            out.writeString(_address);
            out.writeInt(_warrantyTemplateId);
            out.writeInt(_warrantyTemplateCnt);
            out.writeSerializable(_status);
            out.writeBool(_isCurrentCompany);
        }

        public String getOrganizationName() {
            return _organizationName;
        }

        public String getAddress() {
            return _address;
        }

        public ProviderStatus getStatus() {
            return _status;
        }

        public void setStatus(ProviderStatus status) {
            _status = status;
        }

        public boolean isCurrentCompany() {
            return _isCurrentCompany;
        }

        /**
         * Only createNoneOption calls this, and parseFromXml never sets the flag. A warrantor
         * built from XML therefore keeps the default false.
         */
        private void setCurrentCompany(boolean isCurrentCompany) {
            _isCurrentCompany = isCurrentCompany;
        }


        public int getWarrantyTemplateCnt() {
            return _warrantyTemplateCnt;
        }

        @Override
        public void parseFromXml(Session session, XmlResponseElement element) {
            super.parseFromXml(session, element);
            _organizationName = element.getAttributeValue("org");
            _address = element.getAttributeValue("addr");
            // The template id falls back to 0 when its attribute is missing. The template count
            // and status are read with the overload that takes no default.
            _warrantyTemplateId = element.getIntAttribute("xmwt", 0);
            _warrantyTemplateCnt = element.getIntAttribute("mwtc");
            _status = ProviderStatus.fromInt(element.getIntAttribute("s"));
        }

    }

    public WarrantorStep(ParcelReader in) {
        super(in);
    }

    public WarrantorStep() {
    }

    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<Warrantor>> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131821861);
    }

    /**
     * The returned action opens the list screen only once a UI context is supplied.
     * WarrantorStep.this is passed so the screen receives the step itself, not the anonymous
     * action.
     */
    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        return new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext context) {
                WarrantorListActivity.show(context, WarrantorStep.this);
            }
        };
    }

    @Override
    public DataSource createDataSource(CreateWarrantyDataHolder wizardData) {
        return new DataSource(wizardData);
    }

    public static class ResultHandler extends AbstractStepResultHandler<CreateWarrantyDataHolder, Warrantor> {

        public ResultHandler() {
        }

        private ResultHandler(ParcelReader in) {
            super(in);
        }

        /**
         * The result is written into the wizard data before branching, so both paths see it. For
         * example, a warrantor that is not the current company with a template count of 2 starts
         * WarrantyTemplateStep. A count of 0, or the none option, goes straight to the parent
         * handler, and the canceled flag is passed on unchanged.
         */
        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, Warrantor result, boolean canceled) throws Exception {
            CreateWarrantyDataHolder wizardData = getWizardData();
            wizardData.setWarrantor(result);
            if (!result.isCurrentCompany() && result.getWarrantyTemplateCnt() != 0) {
                return startNextStep(context, WarrantyTemplateStep.class, WarrantyTemplateStep.ResultHandler.class, wizardData);
            } else {
                return getParentHandler().handleResult(context, wizardData, canceled);
            }
        }
    }

    public static class DataSource extends SimpleStepOnlineListDataSource<CreateWarrantyDataHolder,
            Warrantor, WarrantorListMessage> {

        public DataSource(CreateWarrantyDataHolder dataHolder) {
            super(dataHolder);
        }

        public DataSource(ParcelReader in) {
            super(in);
        }

        @Override
        public LS getSearchFilterHint() {
            return LS.fromResId(2131821855);
        }

        @Override
        public WarrantorListMessage createMessage(CreateWarrantyDataHolder dataHolder) {
            return new WarrantorListMessage(dataHolder);
        }
    }

    public static class WarrantorListMessage extends SimpleStepOnlineListMessage<Warrantor,
            CreateWarrantyDataHolder> {

        public WarrantorListMessage(CreateWarrantyDataHolder wizardData) {
            // The base message receives the wizard data, the code "prlf", Warrantor as the item
            // class, and "p".
            super(wizardData, "prlf", Warrantor.class, "p");
        }

        @Override
        public void fillRequest(XmlRequest request, CreateWarrantyDataHolder wizardData) {
            // The base class fills the request first, then war_mode=1 is added to that same
            // request.
            super.fillRequest(request, wizardData);
            request.attribute("war_mode", 1);
        }

    }
}

/*
 * List-backed wizard step that loads recipients for one work order through a recipients list
 * message and shows them through RecipientStepListModel. The data source is created with a
 * permanent filter on the work order storage id and no UI filters. After each response it appends
 * one synthetic email-address entry. ResultHandler stores the chosen Recipient in the wizard data
 * and adjusts related fields by kind: isWon clears attachments and resets the template, and the
 * synthetic entry clears the email. It then always starts MessageStep.
 */
package com.mibetro.corrigonet.ui.wo.send.steps;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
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
import com.mibetro.corrigonet.ui.wo.send.RecipientStepListModel;
import com.mibetro.corrigonet.ui.wo.send.SendWoDataHolder;

import mibetro.enterprise.database.orm.table.state.ActorType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecipientStep extends AbstractStepWithListDataSource<RecipientStep.DataSource, SimpleOnlineListDataHolder<RecipientStep.Recipient>, SendWoDataHolder, RecipientStep.Recipient> {

    public static class RecipientsListMessage extends SimpleOnlineListMessage<Recipient> {
        public RecipientsListMessage() {
            super("send_msg_recipients", Recipient.class, "recipient");
        }
    }

    public RecipientStep() {}
    public RecipientStep(ParcelReader in) { super(in); }

    @Override
    public DataSource createDataSource(SendWoDataHolder wizardData) {
        DataSource result = new DataSource(wizardData);
        // A new filter list is built on every call, so each data source owns its own. The filter
        // restricts results to the work order whose storage id is in the wizard data.
        List<MessageFilter> permanentFilters = new ArrayList<>();
        permanentFilters.add(KnownFiltersFactory.byWoId(wizardData.getWoStorageId()));
        result.setPermanentFilters(permanentFilters);
        return result;
    }

    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<Recipient>> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131822414);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        return new RecipientStepListModel(this).createShowListActivityInTask(context);
    }

    public static class Recipient extends BaseOnlineListDataObject {
        /**
         * The synthetic entry gets this server id, but isEmailAddressItem checks the flag, not the
         * id.
         */
        private static final int EXTERNAL_SOURCE_ITEM_ID = -1;

        private ActorType _actorType;
        private String _email;
        private boolean _isWon;
        private boolean _isFakeEmailItem;

        public Recipient() {}

        /**
         * Fields must be read in the same order writeToParcel writes them: actor type, email,
         * isWon, then the fake-item flag. Changing one side without the other corrupts restored
         * recipients.
         */
        public Recipient(ParcelReader in) {
            super(in);
            _actorType = (ActorType) in.readSerializable();
            _email = in.readString();
            _isWon = in.readBool();
            _isFakeEmailItem = in.readBool();
        }

        public static Recipient createEmailAddressItem() {
            Recipient recipient = new Recipient();
            // Won is set to false explicitly, so ResultHandler takes the email branch for this
            // entry rather than the isWon one.
            recipient.setServerId(EXTERNAL_SOURCE_ITEM_ID);
            recipient.setWon(false);
            recipient.setFakeEmailItem(true);
            return recipient;
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeSerializable(_actorType);
            out.writeString(_email);
            out.writeBool(_isWon);
            out.writeBool(_isFakeEmailItem);
        }

        @Override
        public void parseFromXml(Session session, XmlResponseElement element) {
            super.parseFromXml(session, element);
            // A missing "xat" attribute falls back to 0 before conversion. The fake-item flag is
            // not parsed, so server records keep it false.
            _actorType = ActorType.fromInt(element.getIntAttribute("xat", 0));
            _email = element.getAttributeValue("email");
            _isWon = element.getBoolAttribute("isCpn");
        }

        @Override
        public String getIdAttribute() {
            // Records from the response are identified by their "xe" attribute.
            return "xe";
        }

        public String getEmail() {
            return _email;
        }

        public void setEmail(String email) {
            _email = email;
        }

        public boolean isWon() {
            return _isWon;
        }

        public void setWon(boolean isWon) {
            _isWon = isWon;
        }

        public boolean isEmailAddressItem() {
            return _isFakeEmailItem;
        }

        public void setFakeEmailItem(boolean isFake) {
            _isFakeEmailItem = isFake;
        }

        public LS getDisplayableNameForUi() {
            // The synthetic entry has no parsed name, so a fixed localized string is shown for it
            // instead.
            return (!isEmailAddressItem()) ? getDisplayableName() : LS.fromResId(2131822434);
        }

        public ActorType getActorType() {
            return _actorType;
        }
    }

    public static class DataSource extends SimpleStepOnlineListDataSource<SendWoDataHolder, Recipient, RecipientsListMessage> {
        public DataSource(SendWoDataHolder wizardData) {
            super(wizardData);
        }

        private DataSource(ParcelReader in) {
            super(in);
        }

        @Override
        public RecipientsListMessage createMessage(SendWoDataHolder holder) {
            return new RecipientsListMessage();
        }

        @Override
        public DataFiltersContainer createUiFilters(SendWoDataHolder holder) {
            return new DataFiltersContainer();
        }

        @Override
        public void onHandleResponse(SimpleOnlineListDataHolder<Recipient> resultDataHolder, SimpleOnlineListDataHolder<Recipient> actualDataHolder, BaseContext context, RecipientsListMessage message) {
            // The base handling runs first, so the synthetic entry lands after the server records.
            // With three records returned, the list shows four rows, the email entry last.
            super.onHandleResponse(resultDataHolder, actualDataHolder, context, message);
            resultDataHolder.addRecords(Collections.singletonList(Recipient.createEmailAddressItem()));
        }
    }

    public static class ResultHandler extends AbstractStepResultHandler<SendWoDataHolder, Recipient> {
        public ResultHandler() {}
        private ResultHandler(ParcelReader in) { super(in); }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, Recipient result, boolean stepShouldBeAutoCompleted) throws Exception {
            SendWoDataHolder wizardData = getWizardData();
            // The auto-complete flag is kept alongside the recipient so later steps can see how it
            // was chosen.
            wizardData.setRecipient(result);
            wizardData.setRecipientAutoCompleted(stepShouldBeAutoCompleted);

            // isWon is checked first, so a recipient with both flags set would take only this
            // branch. Attachments become an empty list rather than null.
            if (result.isWon()) {
                // Attachments and template are not used for this recipient
                wizardData.setAttachmentIds(Collections.<Integer>emptyList());
                wizardData.resetToDefaultTemplate();
            } else if (result.isEmailAddressItem()) {
                // Only for the synthetic entry, any email already held in the wizard data is
                // cleared. Ordinary recipients leave it untouched.
                wizardData.setEmail(null);
            }

            // All three branches continue to MessageStep with the updated wizard data.
            return startNextStep(context, MessageStep.class, MessageStep.ResultHandler.class, wizardData);
        }
    }
}

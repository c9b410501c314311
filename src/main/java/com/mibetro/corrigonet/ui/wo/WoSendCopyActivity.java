/*
 * Screen that emails a copy of a work order to addresses the user enters, with a note that
 * validation does not check. show puts the work order's storage id in the intent, and init reads
 * it back. The data source carries no work order, so the UI holder starts empty. Validation warns
 * when the email text is empty or not a valid list of addresses. save looks up the work order on a
 * background job and sends a message with its server id, the addresses and the note through
 * sendMessageOnline. It then shows a confirmation dialog whose action navigates back through
 * WoDetailsActivity.
 */
package com.mibetro.corrigonet.ui.wo;

import android.content.Intent;
import android.widget.Button;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.controls.DefaultEditFieldLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.common.utils.tools.Validation;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

public class WoSendCopyActivity extends ActivityWithDataHolder<WoSendCopyActivity.UIDataHolder, WoSendCopyActivity.DataHolder,
        WoSendCopyActivity.DataSource> {

    private DefaultEditFieldLayout _email;
    private DefaultEditFieldLayout _note;
    private Button _sendBtn;

    /**
     * Identifies the work order to copy. It is set only in init from the extra that show writes,
     * so any other launcher must add the same extra.
     */
    private StorageId _woStorageId;

    /**
     * Builds the intent itself from the storage id, unlike the edit screens' show methods, which
     * take an intent the caller has prepared.
     */
    public static void show(MibetroUiContext mainActivity, StorageId woId) {
        Intent intent = mainActivity.createIntent(WoSendCopyActivity.class);
        IntentHelper.putWoId(intent, woId);
        mainActivity.startActivity(intent);

    }

    @Override
    public void init(Intent intent) {
        super.init(intent);

        _woStorageId = IntentHelper.getWoId(intent);
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131822418);
    }


    @Override
    public void createUI() {
        setContentView(R.layout.wo_send_copy);

        // The casts require these layout ids to point to DefaultEditFieldLayout and Button views.
        // Otherwise a ClassCastException is thrown here.
        _email = (DefaultEditFieldLayout) findViewById(R.id.send_copy_email);
        _note = (DefaultEditFieldLayout) findViewById(R.id.send_copy_note);
        _sendBtn = (Button) findViewById(R.id.send_copy_save_btn);
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);

        _email.setValue(uiDataHolder.getEmail());
        _note.setValue(uiDataHolder.getNote());

        // The send button is wired in onFillUI rather than createUI, so clicking it does nothing
        // until the UI has been filled once.
        _sendBtn.setOnClickListener(getSubmitClickListener());
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder dataHolder) {
        dataHolder.setEmail(_email.getValue());
        dataHolder.setNote(_note.getValue());
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder dataHolder, ValidationMessageBuilder messageBuilder) {
        super.fillValidationMessageBuilder(dataHolder, messageBuilder);

        if (StringTools.isEmpty(dataHolder.getEmail()) || !Validation.isValidEmailsList(dataHolder.getEmail())) {
            messageBuilder.addWarning(2131822349);
        }
    }

    @Override
    public void save(final UIDataHolder dataHolder) {
        executeTask(new MibetroAsyncTask<MibetroUiContext, WorkOrder>(AsyncTaskKind.SAVE) {
            @Override
            public WorkOrder makeBackgroundJob() throws Exception {
                // The work order is found by local storage id, but the request identifies it to
                // the server by getServerId.
                WorkOrder wo = getContext().getWorkOrderManager().getAnyWoByStorageId(_woStorageId);
                SendEmailWoCopyMessage msg = new SendEmailWoCopyMessage(wo.getServerId(),
                        dataHolder.getEmail(), dataHolder.getNote());
                getContext().getMessageManager().sendMessageOnline(msg);

                // Returns the work order so handleResult can put its number in the confirmation
                // text.
                return wo;
            }

            @Override
            public void handleResult(WorkOrder wo, MibetroUiContext context) {
                // The confirmation shows the work order number and the entered addresses, and it
                // carries BackToWoDetailsAction as its action.
                context.showDialog(new OkDialog<>(LS.fromResId(2131822339, wo.getNumber(),
                        dataHolder.getEmail()), new BackToWoDetailsAction()));
            }
        });
    }

    @Override
    public boolean shouldShowSaveMenuItem(DataHolder dataHolder) {
        return false;    //title and action to button are overriden
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);

        // Adds a save item with its own label and a send-email icon, replacing the default item
        // hidden by shouldShowSaveMenuItem.
        addCustomSaveMenuItem(menuBuilder, LS.fromResId(2131820755), R.drawable.ic_menu_send_email);
    }


    /**
     * Request written as element "ewoc" with attributes id, eml and c, holding the server id, the
     * address text and the note exactly as entered.
     */
    public static class SendEmailWoCopyMessage extends BaseSingleMessage {
        private final int _woServerId;
        private final String _email;
        private final String _note;

        public SendEmailWoCopyMessage(int woServerId, String email, String note) {
            _woServerId = woServerId;
            _email = email;
            _note = note;
        }

        @Override
        public void fillRequest(XmlRequest stream) throws MissingLocalObjectException {
            stream.attribute("id", _woServerId);
            stream.attribute("eml", _email);
            stream.attribute("c", _note);
        }

        @Override
        public String getTagName() {
            return "ewoc";
        }
    }

    public static class BackToWoDetailsAction extends SimpleActivityAction<MibetroUiContext> {

        public BackToWoDetailsAction() {}

        public BackToWoDetailsAction(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public void onAction(MibetroUiContext context) {
            // Navigates by applying the compound navigation that WoDetailsActivity builds.
            context.applyCompoundNavigation(WoDetailsActivity.createBackToWoDetailsOrListNavigation());
        }
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        // Ignores the intent. The work order id is read in init instead, and this screen needs no
        // preloaded data.
        return new DataSource();
    }

    public static class UIDataHolder extends BaseDataHolder {
        private String _note;
        private String _email;

        public UIDataHolder() {
        }

        /**
         * Reads the note, then the email, the same order writeToParcel writes them. Swapping one
         * side alone would swap the two values on restore.
         */
        public UIDataHolder(ParcelReader parcelReader) {
            super(parcelReader);
            _note = parcelReader.readString();
            _email = parcelReader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeString(_note);
            parcelWriter.writeString(_email);
        }

        public String getNote() {
            return _note;
        }

        public void setNote(String note) {
            _note = note;
        }

        public String getEmail() {
            return _email;
        }

        public void setEmail(String email) {
            _email = email;
        }
    }

    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {
        public DataHolder () {}
        public DataHolder(DataHolder source) {
            super(source);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext context, Intent intent) {
            // Starts blank, and nothing is prefilled from the work order.
            return new UIDataHolder();
        }
    }

    public static class DataSource extends EmptyDataSource<DataHolder> {
        public DataSource() {
        }

        public DataSource(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }
}

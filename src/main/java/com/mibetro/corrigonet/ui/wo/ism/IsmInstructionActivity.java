/*
 * Loads a work order's ISM instruction from the server and shows it as HTML, with a button that
 * leaves for an external URL. DataSource builds a GetIsmDataMessage from the work order's server
 * id, sends it online, and copies the returned url and instruction into DataHolder. onFillUI then
 * renders that holder. Pressing the button calls makeWoNotFull and applies a navigation back to
 * the work order details or list, carrying a ShowIsmUrlAction that opens the URL in the browser.
 */
package com.mibetro.corrigonet.ui.wo.ism;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.core.ActivityWithDataSource;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO;
import com.mibetro.common.ui.datasources.AbstractDataSourceWithWO;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction;
import com.mibetro.common.ui.helpers.StartExternalActivityHelper;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.enterprise.R;

public class IsmInstructionActivity extends ActivityWithDataSource<IsmInstructionActivity.DataSource, IsmInstructionActivity.DataHolder> {

    private WebView _instructionView;
    private Button _passBtn;

    public static void show(MibetroUiContext c, Intent intent) {
        c.startActivity(intent);
    }

    /**
     * Puts woId into the intent through IntentHelper. createDataSource later hands this same
     * intent to the DataSource constructor.
     */
    public static void show(MibetroUiContext c, StorageId woId) {
        final Intent intent = c.createIntent(IsmInstructionActivity.class);
        IntentHelper.putWoId(intent, woId);
        show(c, intent);
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.wo_ism_instruction_title);
    }

    @Override
    public void createUI() {
        // onFillUI dereferences both view fields, so this layout lookup must have run before any
        // fill.
        this.setContentView(R.layout.wo_ism_instruction);
        _instructionView = ((WebView) findViewById(R.id.wo_ism_instruction));
        _passBtn = ((Button) findViewById(R.id.wo_ism_pass_btn));
    }

    @Override
    public void onFillUI(IsmInstructionActivity.DataHolder dataHolder) {
        super.onFillUI(dataHolder);
        // Renders the instruction string as UTF-8 HTML with a null base URL and no history URL.
        _instructionView.loadDataWithBaseURL(null, dataHolder.getInstruction(), "text/html", "UTF-8", null);
        // The pass button is shown only when the URL is non-empty by StringTools.isEmpty, so a
        // response without a url leaves no way to open the browser.
        _passBtn.setVisibility(StringTools.isEmpty(dataHolder.getUrl()) ? View.GONE : View.VISIBLE);
        _passBtn.setText(getStringFromResId(R.string.wo_ism_pass));
        // A new listener is set on every fill, replacing the previous one, so a click always uses
        // the holder of the latest fill.
        _passBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                // makeWoNotFull runs before the navigation is applied, so the work order call
                // happens even though the browser opens only after returning to details or list.
                getMibetroContext().getWorkOrderManager().makeWoNotFull(dataHolder.getWoId());
                applyCompoundNavigation(WoDetailsActivity.createBackToWoDetailsOrListNavigation(new ShowIsmUrlAction(dataHolder.getUrl())));
            }
        });
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    /**
     * Opens a stored URL in the browser as a delegated UI action. The parcel constructor reads the
     * superclass state first and then the URL, which mirrors the write order in writeToParcel.
     */
    public static class ShowIsmUrlAction extends SimpleDelegatedUIAction<MibetroUiContext> {
        private final String _url;

        public ShowIsmUrlAction(String url) {
            _url = url;
        }

        public ShowIsmUrlAction(ParcelReader reader) {
            super(reader);
            _url = reader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeString(_url);
        }

        @Override
        public void showUI(MibetroUiContext c) {
            StartExternalActivityHelper.showUrlInBrowser(c, _url);
        }
    }

    /**
     * Online request tagged getIsmData, tied to the work order through a WoIdDependencyAttribute
     * built from the same server id it sends as woId. _url and _instruction stay null until
     * handleResponse fills them.
     */
    public static class GetIsmDataMessage extends BaseSingleMessage {
        private final int _woServerId;
        private String _url;
        private String _instruction;

        public GetIsmDataMessage(final int woServerId) {
            super(WoIdDependencyAttribute.fromServerId(woServerId));
            _woServerId = woServerId;
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
            request.attribute("woId", _woServerId);
        }

        @Override
        public void handleResponse(XmlResponseElement responseRoot) throws MissingLocalObjectException {
            super.handleResponse(responseRoot);
            _url = responseRoot.getAttributeValue("url");
            // Scans the direct children for elements named instr. If several are present, the last
            // one's text wins; if none is present, _instruction stays null.
            for (XmlResponseElement element : responseRoot.getChildren()) {
                if ("instr".equals(element.getName())) {
                    _instruction = element.nextText();
                }
            }
        }

        public String getUrl() {
            return _url;
        }

        public String getInstruction() {
            return _instruction;
        }

        @Override
        public String getTagName() {
            return "getIsmData";
        }
    }

    /**
     * Carries the work order data plus the ISM url and instruction. The copy constructor and the
     * parcel pair both handle url before instruction.
     */
    public static class DataHolder extends AbstractDataHolderWithWO {
        private String _url;
        private String _instruction;

        public DataHolder(DataHolder src) {
            super(src);
            _url = src._url;
            _instruction = src._instruction;
        }

        /**
         * The read order must match writeToParcel (superclass, url, instruction), or the fields
         * would be swapped on restore.
         */
        public DataHolder(ParcelReader reader) {
            super(reader);
            _url = reader.readString();
            _instruction = reader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeString(_url);
            writer.writeString(_instruction);
        }

        /**
         * Empty holder returned by createEmptyDataHolder, with url and instruction still null
         * until loadDataImplImpl sets them.
         */
        public DataHolder() {
        }

        public String getUrl() {
            return _url;
        }

        public void setUrl(String url) {
            _url = url;
        }

        public String getInstruction() {
            return _instruction;
        }

        public void setInstruction(String instruction) {
            _instruction = instruction;
        }
    }

    public static class DataSource extends AbstractDataSourceWithWO<DataHolder> {
        public DataSource(Intent intent) {
            super(PersistIsLoadedState.ReLoadAfterRestore, intent);
        }

        public DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        @Override
        public DataHolder loadDataImplImpl(DataHolder dataHolder, boolean forStartedTask, DataSourceLoadingContext context) throws Exception {
            // Uses the server id of the holder's work order, not its local storage id, because the
            // server request needs the server id.
            final GetIsmDataMessage ismDataMsg = new GetIsmDataMessage(dataHolder.getWorkOrder().getServerId());
            context.sendMessageOnline(ismDataMsg);
            // Reads the message's fields only after sendMessageOnline has returned, so the holder
            // gets whatever handleResponse stored, or null for any part it did not set.
            dataHolder.setUrl(ismDataMsg.getUrl());
            dataHolder.setInstruction(ismDataMsg.getInstruction());

            return dataHolder;
        }
    }

}

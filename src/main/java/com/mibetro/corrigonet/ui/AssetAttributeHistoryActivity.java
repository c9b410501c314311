/*
 * A list screen showing one asset attribute's history. An AssetAttributeUpdateHandler, passed in
 * the launch intent, supplies the asset and descriptor ids for the "ah" request, the title, the
 * current value for a fixed header row, and the add/edit action. The screen also keeps the handler
 * in saved state. When an edit comes back with an OK result, the handler from that result replaces
 * the held one, so the header and menu show the new value.
 */
package com.mibetro.corrigonet.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.ui.customfields.AbstractCustomFieldUpdateHandler;
import com.mibetro.enterprise.R;

import java.util.Collections;
import java.util.List;

public class AssetAttributeHistoryActivity 
             extends BaseFilteredListActivity<AssetAttributeHistoricalValue,
                                              AssetAttributeHistoryActivity.DataSource,
                                              SimpleOnlineListDataHolder<AssetAttributeHistoricalValue>>{

    public static final String INTENT_ASSET_ATTRIBUTE_EDIT_HANDLER = "editHandler";
    public static final String INTENT_IS_ATTRIBUTE_READ_ONLY = "isReadOnly";
    private AssetAttributeUpdateHandler _editHandler;
    private boolean _isReadOnly;
    private MenuItem _menuItemEditCustomField;

    // static methods

    public static void show(BaseActivity parent, boolean isReadOnly, AssetAttributeUpdateHandler editHandler){
        Intent showIntent = new Intent(parent, AssetAttributeHistoryActivity.class);
        showIntent.putExtra(INTENT_IS_ATTRIBUTE_READ_ONLY, isReadOnly);
        IntentHelper.putExtra(showIntent, INTENT_ASSET_ATTRIBUTE_EDIT_HANDLER, editHandler);
        parent.startActivity(showIntent);
    }

    public AssetAttributeHistoryActivity() {
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        // Reads the handler from the same extra that init reads, so the data source can build its
        // request on its own.
        AssetAttributeUpdateHandler handler = (AssetAttributeUpdateHandler) 
                IntentHelper.getParcelableExtra(intent, INTENT_ASSET_ATTRIBUTE_EDIT_HANDLER);
        return new DataSource(handler);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // When the extra is missing, the screen defaults to editable.
        _isReadOnly = getIntent().getBooleanExtra(INTENT_IS_ATTRIBUTE_READ_ONLY,false);
        _editHandler = (AssetAttributeUpdateHandler) 
                IntentHelper.getParcelableExtra(intent, INTENT_ASSET_ATTRIBUTE_EDIT_HANDLER);
    }
    
    @Override
    public StaticTitleProvider getTitleProvider() {
        // The title is the metadata's displayable name, so _editHandler must already be set by
        // init or restoreDataState.
        return StaticTitleProvider.fromLS(_editHandler.getMetaData().getDisplayableName());
    }

    @Override
    public void saveDataState(BundleWriter outState) {
        super.saveDataState(outState);
        // The handler is saved under the intent key name. This lets a handler replaced by an edit
        // result survive the activity being recreated.
        outState.putMibetroParcelable(INTENT_ASSET_ATTRIBUTE_EDIT_HANDLER, _editHandler);
    }

    @Override
    public void restoreDataState(BundleReader savedInstanceState) {
        super.restoreDataState(savedInstanceState);
        _editHandler = (AssetAttributeUpdateHandler) savedInstanceState.getMibetroParcelable(INTENT_ASSET_ATTRIBUTE_EDIT_HANDLER);
    }
    
    @Override
    public List<AssetAttributeHistoricalValue> getAlwaysHeaderItems() {
        // Builds the header from the handler's current value on each call, dated FAKE_CURRENT_DATE
        // so fillItemView can tell it apart from history rows.
        return Collections.singletonList(
                AssetAttributeHistoricalValue.createCurrentValue(_editHandler.getValue()));
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewType) {
        return FieldFactory.getHorizontalLabelValueArrowLayout(parent);
    }

    @Override
    public void fillItemView(View itemView, AssetAttributeHistoricalValue data, int position) {
        HorizontalLabelValueIconLayout labelLayout = (HorizontalLabelValueIconLayout) itemView;
        labelLayout.setValueGravity(Gravity.END);
        // The header row is labeled with the current_v resource, and every other row with its
        // formatted date.
        labelLayout.setLabel((data.getDate() == AssetAttributeHistoricalValue.FAKE_CURRENT_DATE)
                ? LS.fromResId(R.string.current_v)
                : DateTools.formatDate(data.getDate()));
        // Each value is rendered through the attribute's metadata, so values display the same way
        // as in the attribute screens.
        labelLayout.setValue(_editHandler.getMetaData().getStyledDisplayableValue(
                this, data.getValue(), true));
    }
    
    @Override
    public void onClick(AssetAttributeHistoricalValue data, int position) {}

    private boolean isReadOnly() {
        return _isReadOnly;
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder builder) {
        super.onCreateOptionsMenu(builder);

        builder.addRefreshMenuItem();

        // The edit item is kept in a field so onPrepareOptionsMenu can change it; that method
        // relies on this one having run first.
        _menuItemEditCustomField = builder.addToActionBar(R.string.edit_v, R.drawable.ic_menu_edit,
                new ActivityAction<MibetroUiContext>() {

            @Override
            public void onAction(MibetroUiContext uiContext) {
                _editHandler.showAddOrEditScreen(uiContext);
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(SimpleOnlineListDataHolder<AssetAttributeHistoricalValue> dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);

        // The edit item is hidden when the screen was opened read-only.
        _menuItemEditCustomField.setVisible(!isReadOnly());

        final boolean isValueEmpty = _editHandler.isValueEmpty();
        // An empty value turns the action into an add: for example, an empty string gives the
        // add_v title and the ic_menu_add icon, and any other value gives edit_v and ic_menu_edit.
        _menuItemEditCustomField.setTitle(isValueEmpty ? R.string.add_v : R.string.edit_v);
        MenuBuilder.setIconWithMibetroXTint(this, _menuItemEditCustomField,
                isValueEmpty ? R.drawable.ic_menu_add : R.drawable.ic_menu_edit);
    }

    @Override
    public void onOkResult(int requestCode, Intent data) {
        super.onOkResult(requestCode, data);

        // Only results for the custom-field update request code replace the handler; any other
        // request code leaves it unchanged. Only the activity's field is replaced; the DataSource
        // keeps the handler it was created with.
        if (AbstractCustomFieldUpdateHandler.REQUEST_CODE == requestCode) {
            _editHandler = (AssetAttributeUpdateHandler) IntentHelper.getParcelableExtra(data, "resultHandler");
        }
    }

    /**
     * A list data source that builds the history request from its own handler reference. The
     * handler is written to the parcel along with the superclass state.
     */
    public static class DataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<AssetAttributeHistoricalValue, AssetAttributeHistoryMessage>{
        private AssetAttributeUpdateHandler _editHandler;

        public DataSource(AssetAttributeUpdateHandler editHandler){
            _editHandler = editHandler;
        }

        /**
         * Reads the superclass state first, then the handler, matching writeToParcelBeforeFilter.
         */
        private DataSource(ParcelReader in){
            super(in);
            _editHandler = (AssetAttributeUpdateHandler) in.readMibetroParcelable();
        }

        @Override
        public void writeToParcelBeforeFilter(ParcelWriter out) {
            super.writeToParcelBeforeFilter(out);
            out.writeMibetroParcelable(_editHandler);
        }

        @Override
        public AssetAttributeHistoryMessage createMessage() {
            AssetAttributeHistoryMessage message = new AssetAttributeHistoryMessage(_editHandler);
            return message;
        }

        @Override
        public boolean isPaginationSupported() {
            // The full history comes back from one request, with no paging.
            return false;
        }
    }

    /**
     * The "ah" request, whose "ai" children are parsed into AssetAttributeHistoricalValue rows.
     */
    public static class AssetAttributeHistoryMessage extends SimpleOnlineListMessage<AssetAttributeHistoricalValue>{

        private final AssetAttributeUpdateHandler _editHandler;

        public AssetAttributeHistoryMessage(AssetAttributeUpdateHandler editHandler) {
            super("ah",
                    AssetAttributeHistoricalValue.class,
                    "ai");
            _editHandler = editHandler;
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
            super.fillRequest(request);
            // Identifies the attribute by asset id under "id" and by metadata descriptor id under
            // "xa".
            request.attribute("id", _editHandler.getAssetId());
            request.attribute("xa",
                    _editHandler.getMetaData().getDescriptorId());
        }

    }

}

/*
 * Shows the equipment a work order can be linked to, fetched online and filtered by a search text.
 * The nested DataSource loads the work order first and then requests its equipment. When no search
 * is active, it puts Not Related, Unknown and New rows in front of the server records, and the
 * DataHolder remembers that they are already there. Tapping known equipment refreshes its failure
 * codes in the background and then opens the attributes screen. Other entries go through a
 * SpecialNewEquipmentHandler, either directly or through the local details screen. A barcode scan
 * helper is created from the intent, saved and restored with the activity state, and receives
 * activity results.
 */
package com.mibetro.corrigonet.ui.wo.equipment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.failurecode.UpdateCodesUseCase;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSource;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.ui.wo.WODataSource;
import com.mibetro.corrigonet.ui.wo.equipment.details.EquipmentDetailsActivity;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.equipment.EquipmentOnlineDataObject;
import com.mibetro.corrigonet.wo.equipment.EquipmentOnlineListMessage;
import com.mibetro.corrigonet.wo.equipment.ScanWoEquipmentTagHelper;
import com.mibetro.corrigonet.wo.equipment.WOEquipment;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The type parameters link the list to equipment records, to the nested DataSource that fetches
 * them and to the nested DataHolder that carries them through parcels.
 */
public class EquipmentOnlineListActivity extends BaseFilteredListActivity<EquipmentOnlineDataObject,
        EquipmentOnlineListActivity.DataSource, EquipmentOnlineListActivity.DataHolder> {
    /**
     * Keys for intent extras that init reads, each defaulting to false when absent; the values are
     * passed on unchanged to the screens opened from onClick.
     */
    public static final String EXTRA_DISPLAY_FAILURE_CODE = "isDisplayFailureCode";
    public static final String EXTRA_DISPLAY_WARNING = "isDisplayWarning";
    /**
     * Created in init from the work order id and replaced by the parcelled copy in
     * restoreDataState; the scan menu item and onOkResult both use it.
     */
    private ScanWoEquipmentTagHelper<EquipmentOnlineListActivity> _scanBarcodeHelper;
    private StorageId _woId;
    private boolean _isDisplayFailureCode;
    private boolean _isDisplayWarning;

    /**
     * Extends the base holder with one flag recording whether the synthetic rows have already been
     * put in front of the records, so that handling a response again does not add them twice.
     */
    public static class DataHolder extends BaseOnlineListDataHolder<EquipmentOnlineDataObject> {
        private boolean _isContainsExtraRecords;

        public DataHolder() {
            _isContainsExtraRecords = false;
        }

        /**
         * Copies the flag together with the base state, so a copied holder does not prepend the
         * synthetic rows a second time.
         */
        public DataHolder(final DataHolder dataHolder) {
            super(dataHolder);
            _isContainsExtraRecords = dataHolder._isContainsExtraRecords;
        }

        /**
         * Reads the base fields first and then the flag, in the same order writeToParcel writes
         * them.
         */
        public DataHolder(final ParcelReader in) {
            super(in);
            _isContainsExtraRecords = in.readBool();
        }

        @Override
        public void writeToParcel(final ParcelWriter out) {
            super.writeToParcel(out);
            out.writeBool(_isContainsExtraRecords);
        }

        public boolean isContainsExtraRecords() {
            return _isContainsExtraRecords;
        }

        public void setContainsExtraRecords(final boolean containsExtraRecords) {
            _isContainsExtraRecords = containsExtraRecords;
        }

        /**
         * Resetting the flag along with the records lets the next unfiltered response prepend the
         * synthetic rows again.
         */
        @Override
        public void clearRecords() {
            super.clearRecords();
            _isContainsExtraRecords = false;
        }
    }

    /**
     * Fetches the work order's equipment with EquipmentOnlineListMessage; the wrapped work-order
     * source supplies the server id and the flags that the activity reads.
     */
    public static class DataSource
            extends BaseOnlineListDataSource<EquipmentOnlineDataObject, SimpleOnlineListMessage<EquipmentOnlineDataObject>, DataHolder> {

        private final WODataSource _woDataSource;

        public DataSource(final Intent intent) {
            _woDataSource = new WODataSource(intent);
        }

        /**
         * Restores the wrapped work-order source after the base state, mirroring
         * writeToParcelBeforeFilter.
         */
        private DataSource(final ParcelReader in) {
            super(in);
            _woDataSource = (WODataSource) in.readMibetroParcelable();
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        /**
         * The work order has to be loaded before the list request, because createMessage,
         * onHandleResponse and the getters below all read it through _woDataSource.
         */
        @Override
        public void loadDataBeforeList(final boolean forced, final DataSourceLoadingContext loadingContext) throws Exception {
            super.loadDataBeforeList(forced, loadingContext);
            loadingContext.loadDataSource(_woDataSource, forced);
        }

        @Override
        public SimpleOnlineListMessage<EquipmentOnlineDataObject> createMessage() {
            // The request is keyed by the work order's server id, not by its local storage id.
            return new EquipmentOnlineListMessage(_woDataSource.getWorkOrder().getServerId());
        }

        @Override
        public void onHandleResponse(final DataHolder dataHolder,
                                     final DataHolder originalDataHolder, final BaseContext context,
                                     final SimpleOnlineListMessage<EquipmentOnlineDataObject> message) {
            // The base call has already stored the server records in dataHolder; the code below
            // rebuilds the list so that any synthetic rows come first.
            super.onHandleResponse(dataHolder, originalDataHolder, context, message);
            final List<EquipmentOnlineDataObject> records = new ArrayList<EquipmentOnlineDataObject>();
            // Synthetic rows are added only when no filter is set and they are not already
            // present. Example: with no non-deleted equipment and server records A and B, the list
            // becomes Not Related, Unknown, New, A, B. With one equipment already attached, it
            // becomes Unknown, New, A, B. With a search text, it is just A, B.
            if (getDataFilters().isEmpty() && !dataHolder.isContainsExtraRecords()) {
                if (_woDataSource.getWorkOrder().getNonDeletedEquipments().size() == 0) {
                    //"Not Related" item is shown only if there is no assets added to WO
                    records.add(EquipmentOnlineDataObject.createFromType(WOEquipment.Type.NOT_RELATED, context));
                }
                records.add(EquipmentOnlineDataObject.createFromType(WOEquipment.Type.UNKNOWN, context));
                records.add(EquipmentOnlineDataObject.createFromType(WOEquipment.Type.NEW, context));
                // Marks the holder so that a later pass over the same records skips the synthetic
                // rows.
                dataHolder.setContainsExtraRecords(true);
            }
            // Server records follow the synthetic ones in their received order.
            records.addAll(dataHolder.getRecords());
            dataHolder.setRecords(records);
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            // The only filter offered is a text search.
            return DataFiltersContainer.createSearch();
        }

        public StorageId getWoId() {
            return _woDataSource.getWoId();
        }

        public boolean isHistoricalView() {
            return _woDataSource.isHistoricalView();
        }

        /**
         * Read-only state comes from the loaded work order's holder, so it is valid only after
         * loadDataBeforeList has run.
         */
        public boolean isWoReadOnly() {
            return _woDataSource.getDataHolder().isWoReadOnly();
        }

        @Override
        public void writeToParcelBeforeFilter(final ParcelWriter out) {
            super.writeToParcelBeforeFilter(out);
            out.writeMibetroParcelable(_woDataSource);
        }

        /**
         * Declares that offline mode is supported; onFillUI then handles offline data with a
         * dialog.
         */
        @Override
        public boolean isOfflineSupported() {
            return true;
        }
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // _woId comes straight from the intent; onClick's local branch uses it to look up the work
        // order and its subtype.
        _woId = IntentHelper.getWoId(intent);
        _scanBarcodeHelper = new ScanWoEquipmentTagHelper<>(_woId);
        _isDisplayFailureCode = intent.getBooleanExtra(EXTRA_DISPLAY_FAILURE_CODE, false);
        _isDisplayWarning = intent.getBooleanExtra(EXTRA_DISPLAY_WARNING, false);
    }

    @Override
    public void onFillUI(DataHolder data) {
        super.onFillUI(data);
        // Offline data cannot be checked against the server, so a proceed/cancel dialog is shown
        // and given a go-back action.
        if (data.isOffline()) {
            final OkCancelDialog dialog = new OkCancelDialog<>(
                    LS.fromResId(R.string.equipment_cannot_be_verified_offline), null, new BaseActivity.GoBackAction());
            dialog.setProceedCancelStyle();
            showDialog(dialog);
        }
    }

    @Override
    public void saveDataState(final BundleWriter out) {
        super.saveDataState(out);
        // The helper is stored under a fixed key that restoreDataState reads back; the two keys
        // have to stay identical.
        out.putMibetroParcelable("zxingResultHandler", _scanBarcodeHelper);
    }

    @Override
    public void restoreDataState(final BundleReader in) {
        super.restoreDataState(in);
        // The restored helper replaces the one that init created.
        _scanBarcodeHelper = (ScanWoEquipmentTagHelper<EquipmentOnlineListActivity>) in.getMibetroParcelable("zxingResultHandler");
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.equipment_list_title);
    }

    @Override
    public View createItemView(final LayoutInflaterWrapper inflater, final ViewGroup parent, final int viewType) {
        return inflater.inflate(R.layout.equipment_list_item, parent, false);
    }

    @Override
    public void fillItemView(final View view, final EquipmentOnlineDataObject item, final int viewType) {
        final TextView name = (TextView) view.findViewById(R.id.equipment_name);
        final TextView path = (TextView) view.findViewById(R.id.equipment_path);

        // The result of getDisplayableName is passed to getString, so it is a string resource id
        // rather than text.
        name.setText(getString(item.getDisplayableName()));
        path.setText(item.getAssetPath());
        // Rows with an empty asset path hide the path line instead of showing a blank one.
        path.setVisibility(StringTools.isEmpty(item.getAssetPath()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(final EquipmentOnlineDataObject equipment, final int position) {
        // Known equipment is handled in the background: failure codes for its server id are
        // refreshed first, and the attributes screen opens only after that finishes. The return
        // keeps the local path below from also running.
        if (equipment.isKnown()) {
            executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
                @Override
                public void makeBackgroundJobImpl() throws Exception {
                    new UpdateCodesUseCase(Collections.singletonList(equipment.getServerId()), getDataSourceLoadingContext()).execute();
                }

                @Override
                public void handleResult(final MibetroUiContext context) {
                    // The UI context handed to handleResult is cast to this activity so that its
                    // data source can be reached.
                    final EquipmentOnlineListActivity activity = (EquipmentOnlineListActivity) context;
                    EquipmentAttributesActivity.showForNewEquipment(context, activity.getDataSource().getWoId(), equipment,
                            activity.getDataSource().isHistoricalView(), activity.getDataSource().isWoReadOnly(), _isDisplayFailureCode, _isDisplayWarning);
                }
            });
            return;
        }

        // Entries that are not known equipment are handed to a handler bound to the work order,
        // which acts once the equipment data is ready.
        final SpecialNewEquipmentHandler specialNewEquipmentHandler = new SpecialNewEquipmentHandler(getDataSource().getWoId(), _isDisplayWarning);

        final EquipmentDataHolder equipmentDataHolder = new EquipmentDataHolder(equipment.getType());
        // Not Related entries skip any editing screen; the handler receives a data holder that
        // carries only the type.
        if (equipment.isNotRelated()) {
            specialNewEquipmentHandler.handleResult(this, equipmentDataHolder);
        } else {
            // Other entries start failure-code editing on a new WOEquipment built from the holder,
            // 0 and the entry's string value. The local details screen then opens, with failure
            // codes switched on or off by the work order's subtype.
            getMibetroContext().getFailureCodesManager().startEquipmentEditing(new WOEquipment(equipmentDataHolder, 0, equipment.getStringValue()));
            final WorkOrder wo = getMibetroContext().getWorkOrderManager().getAnyWoByStorageId(_woId);
            SubType subType = getMibetroContext().getStaticData().getSubTypeOrUnknown(wo.getSubTypeId());

            EquipmentDetailsActivity.showLocal(EquipmentOnlineListActivity.this,
                    getDataSource().isHistoricalView(), getDataSource().isWoReadOnly(), 0, _woId,
                    specialNewEquipmentHandler, subType.isFailureCodeOn(), _isDisplayWarning);
        }
    }

    @Override
    public void onCreateOptionsMenu(final MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        // The scan item shares the helper that onOkResult later gives the scan result to.
        menuBuilder.addScanEquipmentMenuItem(_scanBarcodeHelper);
    }

    @Override
    public void onOkResult(final int requestCode, final Intent intent) {
        super.onOkResult(requestCode, intent);
        // The base class handles the result first; it is forwarded to the scan helper only when
        // one is set.
        if(_scanBarcodeHelper != null) {
            _scanBarcodeHelper.handleOnOkResult(this, requestCode, intent);
        }
    }

    @Override
    public DataSource createDataSource(final Intent intent) {
        // Built from the same intent that init reads.
        return new DataSource(intent);
    }
}

/*
 * Shows a filterable online list of asset models, and tapping one adds a new asset from that model
 * to the asset passed in through the intent. The asset is stored by show and read back in init.
 * createDataSource then uses it, with the session's permissions, to decide equipment-only mode. In
 * that mode the model-type filter is narrowed and a permanent equipment filter is added. UI filter
 * state is saved to user settings whenever filters change or data is loaded, and restored when the
 * data source is built. After each response the data holder records whether the main filters are
 * empty, and that flag drives the highlight on the filter menu item.
 */
package com.mibetro.corrigonet.ui.asset;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.activities.lists.FilterMode;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.core.TwoStateMenuItem;
import com.mibetro.common.ui.datasources.filters.CommonDataFiltersFactory;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.filters.DataFilterUtils;
import com.mibetro.common.ui.datasources.filters.data.IdAndNameDataHolder;
import com.mibetro.common.ui.datasources.filters.data.ObjectWithIdDataHolder;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterByStaticData;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSource;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.utils.IdAndName;
import com.mibetro.corrigonet.asset.AddAssetMessage;
import com.mibetro.corrigonet.asset.AssetType;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.staticdata.AssetModelType;
import com.mibetro.corrigonet.staticdata.StaticData;
import com.mibetro.corrigonet.ui.filters.DataFiltersFactory;
import com.mibetro.corrigonet.ui.wo.AssetDetails;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.Arrays;

public class AssetModelListActivity extends BaseFilteredListActivity<AssetModel, AssetModelListActivity.AssetModelListDataSource, AssetModelListActivity.DataHolder> {
    private static final String INTENT_ASSET_DETAILS = "asset";
    /**
     * Settings key built from the class name, shared by the save calls in onFilterChanged and
     * validateFiltersAndLoadData and the restore in createDataSource.
     */
    private static final String SETTINGS_KEY_UI_FILTERS = "__ui_filter__" + AssetModelListActivity.class.getName();


    private AssetDetails _asset;
    private TwoStateMenuItem _filterMenuItem;

    /**
     * The asset details go into the intent under INTENT_ASSET_DETAILS, and init reads them back
     * under the same key into _asset.
     */
    public static void show(final MibetroUiContext context, final AssetDetails assetDetails) {
        final Intent intent = context.createIntent(AssetModelListActivity.class);
        IntentHelper.putExtra(intent, INTENT_ASSET_DETAILS, assetDetails);
        context.startActivity(intent);
    }

    @Override
    public void init(final Intent intent) {
        super.init(intent);
        _asset = IntentHelper.getParcelableExtra(intent, INTENT_ASSET_DETAILS);
    }


    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.asset_models_activity_title);
    }


    @Override
    public View createItemView(final LayoutInflaterWrapper layoutInflater, final ViewGroup parent, final int viewType) {
        return layoutInflater.inflate(R.layout.asset_model_list_item, parent, false);
    }

    @Override
    public void fillItemView(final View view, final AssetModel item, int pos) {
        final TextView tvAssetModelName = (TextView) view.findViewById(R.id.asset_model_name);
        final TextView tvAssetModelType = (TextView) view.findViewById(R.id.asset_model_type);
        // Resolves the model's type id through static data so the second label can show the type's
        // displayable name.
        final StaticData assetModelType = getMibetroContext().getStaticData().getAssetModelTypeOrUnknown(item.getModelTypeId());
        tvAssetModelName.setText(getString(item.getDisplayableName()));
        tvAssetModelType.setText(getString(assetModelType.getDisplayableName()));
    }

    @Override
    public void onClick(final AssetModel listItem, final int position) {
        // The SAVE task sends the add request off the UI thread and returns the new asset id.
        // handleResult then receives that id together with the UI context and navigates to the new
        // asset's details.
        executeTask(new MibetroAsyncTask<MibetroUiContext, Integer>(AsyncTaskKind.SAVE) {
            @Override
            public Integer makeBackgroundJob() throws Exception {
                AddAssetMessage msg = new AddAssetMessage(listItem.getServerId(), _asset.getServerId());
                getContext().getMessageManager().sendMessageOnline(msg);
                // The new asset id is read from the same message object after the online send
                // returns.
                return msg.getNewAssetId();
            }

            @Override
            public void handleResult(final Integer newAssetId, final MibetroUiContext context) {
                context.applyCompoundNavigation(new DuplicateAssetActivity.NewAssetDetailsNavigation(newAssetId));
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(final MenuBuilder menuBuilder) {
        // The toggle item is created before the base menu setup, and onPrepareOptionsMenu uses it
        // later to set the highlight.
        _filterMenuItem = menuBuilder.addTwoStateToggleFilterMenuItem();
        super.onCreateOptionsMenu(menuBuilder);
    }


    @Override
    public void onPrepareOptionsMenu(final DataHolder dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        // The filter item is highlighted whenever the last response recorded non-empty main
        // filters.
        _filterMenuItem.setHighlighted(!dataHolder.areMainFiltersEmpty());
    }

    @Override
    public boolean isFiltersVisibleOnStart() {
        // The filter panel starts open when the main filters, possibly restored from settings,
        // already hold a value.
        final AssetModelListDataSource dataSource = getDataSource();
        return !DataFilterUtils.isEmpty(dataSource.getDataFilters().getMainFilters());
    }

    @Override
    public void onFilterChanged() {
        super.onFilterChanged();
        // Persists the filter state on every change, so the next createDataSource can restore it.
        getDataSource().getDataFilters().saveFiltersStateToSettings(getMibetroContext().getUserSettingsManager(), SETTINGS_KEY_UI_FILTERS);
    }

    @Override
    public void validateFiltersAndLoadData(FilterMode filterMode) {
        super.validateFiltersAndLoadData(filterMode);
        // The state is saved again after validation and loading, which keeps settings in step with
        // the filters actually applied.
        getDataSource().getDataFilters().saveFiltersStateToSettings(getMibetroContext().getUserSettingsManager(), SETTINGS_KEY_UI_FILTERS);
    }


    @Override
    public AssetModelListDataSource createDataSource(final Intent intent) {
        final Session session = getMibetroContext().getSession();
        // For example, a non-equipment asset with a session that can edit assets gives false. A
        // non-equipment asset with neither permission gives true, and any equipment asset also
        // gives true.
        final boolean equipmentsOnly = _asset.isEquipment() || !(session.canEditAssets() || session.canAccessAssetBuilder());

        AssetModelListDataSource dataSource;
        dataSource = new AssetModelListDataSource(equipmentsOnly);
        // If restoring from settings fails, a fresh data source replaces this one so none of its
        // state carries over.
        if (!dataSource.getDataFilters().restoreFiltersStateFromSettings(getMibetroContext().getUserSettingsManager(), SETTINGS_KEY_UI_FILTERS)) {
            dataSource = new AssetModelListDataSource(equipmentsOnly);
        }
        if (equipmentsOnly) {
            // If the restored model-type selection is anything other than the Equipment type, it
            // is cleared. This keeps the UI filter from contradicting the permanent equipment
            // filter. An empty selection is left as it is.
            ObjectWithIdDataHolder holder = (IdAndNameDataHolder) dataSource.getFilterByAssetModelType().getDataHolder();
            if (!holder.isEmpty() && ((IdAndName) holder.getCurrentSelection()).getId() != AssetType.Equipment.getTypeId())
                holder.clear();

            // The permanent filter restricts the request to equipment models whatever the user
            // picks in the UI filters.
            dataSource.setPermanentFilters(Arrays.asList((MessageFilter) KnownFiltersFactory.byAssetModelTypeId(AssetType.Equipment.getTypeId())));
        }

        return dataSource;
    }

    /**
     * The list data holder adds one flag, whether the main filters were empty. The copy
     * constructor and the parcel constructor both carry it, and writeToParcel writes it after the
     * base fields, matching the read order in the parcel constructor.
     */
    public static class DataHolder extends BaseOnlineListDataHolder<AssetModel> {
        private boolean _areMainFiltersEmpty;

        public DataHolder() {
        }

        public DataHolder(final DataHolder other) {
            super(other);
            _areMainFiltersEmpty = other._areMainFiltersEmpty;
        }

        public DataHolder(ParcelReader reader) {
            super(reader);
            _areMainFiltersEmpty = reader.readBool();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeBool(_areMainFiltersEmpty);
        }

        public boolean areMainFiltersEmpty() {
            return _areMainFiltersEmpty;
        }

        public void setAreMainFiltersEmpty(final boolean areMainFiltersEmpty) {
            _areMainFiltersEmpty = areMainFiltersEmpty;
        }
    }


    /**
     * Online list message for asset models, built with the protocol names passed to the base
     * constructor.
     */
    public static class AssetModelListMessage extends SimpleOnlineListMessage<AssetModel> {
        public AssetModelListMessage() {
            super("aml", AssetModel.class, "am");
        }

        @Override
        public ArrayList<AssetModel> getList() {
            final ArrayList<AssetModel> list = new ArrayList<>();
            for (final AssetModel model : super.getList())
                if (!(model.getModelTypeId() == AssetType.Community.getTypeId()))
                    list.add(model);
            return list;
        }
    }

    /**
     * Data source that owns the model-type filter. _equipmentsOnly is parcelled after the base
     * state in writeToParcelBeforeFilter, in the same order the parcel constructor reads it.
     */
    public static class AssetModelListDataSource extends BaseOnlineListDataSource<AssetModel, AssetModelListMessage, DataHolder> {
        private DataFilterByStaticData<AssetModelType> _filterByAssetModelType;
        private final boolean _equipmentsOnly;

        public AssetModelListDataSource(boolean equipmentsOnly) {
            _equipmentsOnly = equipmentsOnly;
        }

        private AssetModelListDataSource(ParcelReader reader) {
            super(reader);
            _equipmentsOnly = reader.readBool();
        }

        @Override
        public void writeToParcelBeforeFilter(ParcelWriter writer) {
            super.writeToParcelBeforeFilter(writer);
            writer.writeBool(_equipmentsOnly);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        @Override
        public AssetModelListMessage createMessage() {
            return new AssetModelListMessage();
        }

        /**
         * The field is assigned only in createDataFilters, so this returns null until that method
         * has run.
         */
        public DataFilterByStaticData<AssetModelType> getFilterByAssetModelType() {
            return _filterByAssetModelType;
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            // The equipment-only flag goes to the filter factory. The container holds this filter
            // as its only main filter, plus an instant search over model names.
            _filterByAssetModelType = DataFiltersFactory.createFilterByAssetModelType(_equipmentsOnly);
            return new DataFiltersContainer(Arrays.asList((DataFilterImpl) _filterByAssetModelType), CommonDataFiltersFactory.createInstantSearchFilter(LS.fromResId(R.string.instant_search_hint_asset_model_name)));
        }


        @Override
        public void onHandleResponse(DataHolder currDataHolder, DataHolder filteredDataHolder, BaseContext context, AssetModelListMessage requestMessage) {
            super.onHandleResponse(currDataHolder, filteredDataHolder, context, requestMessage);
            // Runs after the base handling, storing the current main-filter emptiness for
            // onPrepareOptionsMenu.
            currDataHolder.setAreMainFiltersEmpty(areMainFiltersEmpty());
        }


    }
}

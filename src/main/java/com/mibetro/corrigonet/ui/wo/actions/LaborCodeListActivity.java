/*
 * Shows a filterable list of labor codes and passes the tapped one to a handler supplied by the
 * caller. show packs a starting labor code id, a load mode and a parcelable ResultHandler into the
 * intent. init restores the handler, and the nested DataSource reads the id and the mode from that
 * same intent. The DataSource asks the static data for matching codes, and a tap hands the item to
 * the handler and applies the navigation it returns.
 */
package com.mibetro.corrigonet.ui.wo.actions;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.BaseDbListDataSource;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataHolder;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.corrigonet.staticdata.LaborCode;
import com.mibetro.enterprise.R;

import java.util.List;

public class LaborCodeListActivity extends BaseFilteredListActivity<LaborCode, LaborCodeListActivity.DataSource, NonParcelableListWithWODataHolder<LaborCode>> {
    /**
     * Extra keys shared by show, init and the DataSource constructor that reads the intent; a key
     * changed on only one side leaves the other reading defaults.
     */
    private static final String INTENT_LABOR_CODE_ID = "laborCodeId";
    private static final String INTENT_LOAD_MODE = "loadMode";
    private static final String INTENT_RESULT_HANDLER = "resultHandler";

    /**
     * Set in init from the intent; onClick calls it directly, so it is expected to be present
     * before any row is tapped.
     */
    private ResultHandler _resultHandler;

    /**
     * A null in any of the three object arguments raises IllegalArgumentException before any
     * intent is built; laborCodeId is not checked, so any int, including 0, is passed through as
     * is.
     */
    public static void show(MibetroUiContext uiContext, int laborCodeId, LaborCode.LoadMode loadMode, ResultHandler resultHandler) {
        if (uiContext == null) {
            throw new IllegalArgumentException("uiContext is null");
        }
        if (loadMode == null) {
            throw new IllegalArgumentException("loadMode is null");
        }
        if (resultHandler == null) {
            throw new IllegalArgumentException("resultHandler is null");
        }
        Intent intent = uiContext.createIntent(LaborCodeListActivity.class);
        intent.putExtra(INTENT_LABOR_CODE_ID, laborCodeId);
        intent.putExtra(INTENT_LOAD_MODE, loadMode);
        // The handler travels inside the intent, which is why ResultHandler must be
        // MibetroParcelable.
        IntentHelper.putExtra(intent, INTENT_RESULT_HANDLER, resultHandler);
        uiContext.startActivity(intent);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // The handler comes back as a parcelable and is cast back to ResultHandler, the type that
        // show stored under this key.
        _resultHandler = (ResultHandler) IntentHelper.getParcelableExtra(intent, INTENT_RESULT_HANDLER);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    @Override
    public TitleProvider<? super NonParcelableListWithWODataHolder<LaborCode>> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131821914);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.labor_code_list_item, parent, false);
    }

    @Override
    public void fillItemView(View itemView, LaborCode dataItem, int position) {
        TextView textViewName = (TextView) itemView.findViewById(R.id.labor_code_name);
        TextView textViewDescription = (TextView) itemView.findViewById(R.id.labor_code_description);
        // The displayable name is turned into text through getString, while the description is set
        // directly.
        textViewName.setText(getString(dataItem.getDisplayableName()));
        textViewDescription.setText(dataItem.getDescription());
    }

    @Override
    public void onClick(LaborCode dataItem, int position) {
        // The handler decides what happens after a choice, and the CompoundNavigation it returns
        // is applied by this activity.
        applyCompoundNavigation(_resultHandler.handleResult(dataItem));
    }

    /**
     * Implementations return the navigation to perform once a labor code is picked.
     */
    public interface ResultHandler extends MibetroParcelable {
        CompoundNavigation handleResult(LaborCode dataItem);
    }

    public static class DataSource extends BaseDbListDataSource<LaborCode, NonParcelableListWithWODataHolder<LaborCode>> {
        private final int _laborCodeId;
        private final LaborCode.LoadMode _loadMode;

        /**
         * Called only from createDataSource; a missing id extra reads as 0 and a missing mode
         * extra reads as null.
         */
        private DataSource(Intent intent) {
            _laborCodeId = intent.getIntExtra(INTENT_LABOR_CODE_ID, 0);
            _loadMode = (LaborCode.LoadMode) intent.getSerializableExtra(INTENT_LOAD_MODE);
        }

        /**
         * After the superclass part, the int and then the serializable must be read in the same
         * order that writeToParcelBeforeFilter writes them.
         */
        public DataSource(ParcelReader parcelReader) {
            super(parcelReader);
            _laborCodeId = parcelReader.readInt();
            _loadMode = (LaborCode.LoadMode) parcelReader.readSerializable();
        }

        @Override
        public void writeToParcelBeforeFilter(ParcelWriter parcelWriter) {
            super.writeToParcelBeforeFilter(parcelWriter);
            parcelWriter.writeInt(_laborCodeId);
            parcelWriter.writeSerializable(_loadMode);
        }

        @Override
        public NonParcelableListWithWODataHolder<LaborCode> createEmptyDataHolder() {
            return new NonParcelableListWithWODataHolder<>();
        }

        @Override
        public List<LaborCode> loadDataList(DataSourceLoadingContext loadingContext, boolean loadFirstPage) throws Exception {
            // loadFirstPage is not used, so each call asks the static data for the full list that
            // matches the active filters, the starting id and the load mode.
            return loadingContext.getStaticData().getLaborCodesWithUnknownAndDefault(getDataFilters().getAllActiveFilters(), _laborCodeId, _loadMode);
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            // Filters are set up for searching static data, and their active set feeds
            // loadDataList.
            return DataFiltersContainer.createStaticDataSearch();
        }
    }
}

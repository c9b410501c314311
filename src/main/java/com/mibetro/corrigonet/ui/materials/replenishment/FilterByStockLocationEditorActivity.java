/*
 * Shows an online, paginated list of stock locations and returns the one the user taps to the
 * caller as an activity result. The nested data source fetches pages through a
 * StockLocationsListMessage and applies no filters of its own. The activity puts a header entry
 * above the list and, on a tap, packs the chosen item into a result intent under the key used by
 * SimpleUiFilterEditorByServerParentId before finishing with an OK result.
 */
package com.mibetro.corrigonet.ui.materials.replenishment;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.filters.SimpleUiFilterEditorByServerParentId;
import com.mibetro.corrigonet.ui.materials.transaction.steps.BaseStockLocationStep.StockLocation;
import com.mibetro.corrigonet.ui.materials.transaction.steps.BaseStockLocationStep.StockLocationsListMessage;

public class FilterByStockLocationEditorActivity extends
        BaseFilteredListActivity<StockLocation, FilterByStockLocationEditorActivity.DataSource, SimpleOnlineListDataHolder<StockLocation>> {

    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<StockLocation>> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131821562);
    }

    /**
     * Data source for the list; its DataFiltersContainer is empty, so the list shows whatever the
     * message returns, with no search or parent filter.
     */
    public static class DataSource
            extends
            BaseOnlineListDataSourceWithSimpleDataHolder<StockLocation, StockLocationsListMessage> {
        public DataSource() {
        }

        @Override
        public StockLocationsListMessage createMessage() {
            return new StockLocationsListMessage(false, 0);
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            return new DataFiltersContainer();
        }

        /**
         * Rebuilds the data source from a parcel, letting the base class restore its own state.
         */
        private DataSource(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public boolean isPaginationSupported() {
            return true;
        }
    }

    @Override
    public void onClick(StockLocation itemClicked, int position) {
        Intent intent = new Intent();
        // The whole StockLocation object goes into the result, so the caller receives both its
        // server id and its display name; tapping the header item returns server id 0.
        IntentHelper.putExtra(intent, SimpleUiFilterEditorByServerParentId.INTENT_SERVER_OBJ_RESULT, itemClicked);
        finishWithOk(intent);
    }

    // Header entry with server id 0 that stands for "no stock location"
    @Override
    public StockLocation getNonEmptyListHeaderItem() {
        StockLocation rez = new StockLocation();
        rez.setServerId(0);
        rez.setDisplayableName(getMibetroContext().getStringFromResId(2131820889));
        return rez;
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }
}

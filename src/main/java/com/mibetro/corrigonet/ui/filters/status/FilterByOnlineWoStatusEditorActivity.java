/*
 * Shows a list screen where the user picks one work-order status for the filter. init reads the
 * parcelled data filter from the launching intent, and the screen title is built from it. The data
 * source lists every OnlineWoStatus constant in declaration order. A tap returns the chosen
 * constant in the result intent and finishes the screen. UiFilterByOnlineWoStatus.Editor builds
 * the launching intent and reads the result back.
 */
package com.mibetro.corrigonet.ui.filters.status;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource;

import java.util.Arrays;
import java.util.List;

public class FilterByOnlineWoStatusEditorActivity extends
        BaseListActivity<OnlineWoStatus, FilterByOnlineWoStatusEditorActivity.DataSource, NonParcelableListDataHolder<OnlineWoStatus>> {

    /**
     * Extra key under which the launching intent carries the parcelled DataFilterByOnlineWoStatus.
     */
    public static final String INTENT_FILTER = "INTENT_FILTER";
    /**
     * Extra key for the chosen OnlineWoStatus in the result intent.
     */
    public static final String INTENT_SELECTED_ITEM = "INTENT_SELECTED_ITEM";

    private DataFilterByOnlineWoStatus _dataFilter;

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // getTitleProvider dereferences this field, so it depends on the value set here.
        _dataFilter = IntentHelper.getParcelableExtra(intent, INTENT_FILTER);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromLS(_dataFilter.getEditorScrTitle());
    }

    @Override
    public DataSource createDataSource(Intent action) {
        return new DataSource();
    }

    @Override
    public void onClick(OnlineWoStatus item, int position) {
        Intent resultIntent = new Intent();
        // The enum is stored as a Serializable extra, and Editor.handleEditResult casts it back to
        // OnlineWoStatus.
        resultIntent.putExtra(INTENT_SELECTED_ITEM, item);
        finishWithOk(resultIntent);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewType) {
        return FieldFactory.getLabelArrowLayout(parent);
    }

    @Override
    public void fillItemView(View itemView, OnlineWoStatus item, int position) {
        LabelIconLayout layout = (LabelIconLayout) itemView;
        layout.setLabel(item.getDisplayableName());
        // Every row gets the same chevron; only its label differs.
        layout.setChevronIconDrawable(true);
    }

    public static class DataSource extends SimpleNonParcelableListDataSource<OnlineWoStatus> {
        public DataSource() {
        }

        public DataSource(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public List<OnlineWoStatus> loadDataListImpl(boolean forceRefreshData,
                DataSourceLoadingContext loadingContext) throws Exception {
            // Always returns all seven constants, including ALL, so choosing ALL lifts the
            // restriction. forceRefreshData and loadingContext play no part in the result.
            return Arrays.asList(OnlineWoStatus.values());
        }
    }

}

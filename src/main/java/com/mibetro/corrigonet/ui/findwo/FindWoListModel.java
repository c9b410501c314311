/*
 * Configures a searchable online list of work orders. The nested DataSource builds a search
 * message, starts from an empty SimpleOnlineListDataHolder and offers a single name filter, which
 * the model places before the list. Each row is inflated from the my-work item layout and filled
 * through LegacyWoListItemHelper. A tap on a row becomes an action that opens that work order's
 * details by its storage ID.
 */
package com.mibetro.corrigonet.ui.findwo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.OnlineSelectionListModel;
import com.mibetro.common.ui.core.MibetroActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.CommonDataFiltersFactory;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSource;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.OnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.SearchOnlineListDataSource;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.ui.allwork.OnlineWOListMessage;
import com.mibetro.corrigonet.ui.mywork.LegacyWoListItemHelper;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.wo.OnlineWorkOrder;
import com.mibetro.enterprise.R;

import java.util.Collections;

public class FindWoListModel extends OnlineSelectionListModel<OnlineWorkOrder, OnlineListDataHolder<OnlineWorkOrder>> {

    public FindWoListModel() {
        // Places the UI filters before the list; the second base argument is passed as null.
        super(UIFiltersPosition.BEFORE_LIST, null);
    }

    public FindWoListModel(ParcelReader reader) {
        // Restores a model from a parcel by leaving all reading to the base class.
        super(reader);
    }

    @Override
    public SearchOnlineListDataSource<OnlineWorkOrder, ? extends OnlineListDataHolder<OnlineWorkOrder>> createDataSource() {
        return new DataSource();
    }

    @Override
    public StaticTitleProvider getListScreenTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.title_search_screen);
    }

    @Override
    public LS getFilterScreenTitle() {
        return LS.fromResId(R.string.title_filter_search_screen);
    }

    @Override
    public LS getNoDataText() {
        // No empty-list text of its own is supplied.
        return null;
    }

    @Override
    public View createItemView(Context context, LayoutInflaterWrapper inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.wo_list_item_mywork, parent, false);
    }

    @Override
    public void fillItemView(View itemView, OnlineWorkOrder item, MibetroActivity activity) {
        // A new helper is built for every bind, so no row state is kept between calls; the app
        // context comes from the activity.
        new LegacyWoListItemHelper(itemView).fillItemView(activity.getMibetroContext(), item);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> handleClickInTask(OnlineWorkOrder clickedItem,
                                                                 DataSourceLoadingContext context, boolean mustLoadDataHolder)
            throws Exception {
        // Only builds the action that opens the details screen for the item's storage ID; nothing
        // is loaded here, whatever mustLoadDataHolder says.
        return WoDetailsActivity.createShowAction(clickedItem.getStorageId());
    }

    /**
     * Supplies the search request, an initially empty result holder and the filter set that the
     * model uses.
     */
    public static class DataSource extends BaseOnlineListDataSource<OnlineWorkOrder, OnlineWOListMessage,
            SimpleOnlineListDataHolder<OnlineWorkOrder>> {

        public DataSource() {
        }

        private DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public OnlineWOListMessage createMessage() {
            return OnlineWOListMessage.createSearchMessage();
        }

        @Override
        public SimpleOnlineListDataHolder<OnlineWorkOrder> createEmptyDataHolder() {
            return new SimpleOnlineListDataHolder<OnlineWorkOrder>();
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            // The container holds exactly one filter, a name filter identified by the key
            // "f_search"; its title and hint come from string resources, and the trailing true is
            // passed to the factory unchanged.
            return new DataFiltersContainer(Collections.singletonList(
                    CommonDataFiltersFactory.createNameFilter(LS.fromResId(R.string.commonfilter_name_title),
                            LS.fromResId(R.string.commonfilter_wo_name_hint), "f_search", true)));
        }
    }
}

/*
 * Hosts a list screen whose behaviour comes almost entirely from an OnlineSelectionListModel
 * carried in the "listModel" intent extra. During creation the model is read from the intent,
 * given a chance to restore saved filters, and initialised before the base activity builds
 * anything, because data source, styles, item views and titles are all delegated to it. Filter
 * state is written back to user settings whenever data is filled or about to load. A filters
 * screen started by the model returns an updated model, which replaces the current one together
 * with its data source.
 */
package com.mibetro.common.ui.activities.lists;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.list.OnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.SearchOnlineListDataSource;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.enterprise.R;

import java.util.List;

import timber.log.Timber;

public class OnlineListWithModelActivity<T extends OnlineListDataObject, DataHolderT extends OnlineListDataHolder<T>>
    extends BaseFilteredListActivity<T,
        SearchOnlineListDataSource<T, ? extends DataHolderT>,
        DataHolderT> {

    /**
     * The single source of list behaviour, saved and restored under the "listModel" key so it
     * survives recreation.
     */
    private OnlineSelectionListModel<T, DataHolderT> _listModel;

    /**
     * Set only when the model puts filters after the list; onPrepareOptionsMenu updates it later.
     */
    private MenuItem _searchMenuItem = null;

    @Override
    public boolean isSafeForNotifications() {
        return _listModel.isSafeForNotifications();
    }

    @Override
    public void onBeforeCreateImpl(final Bundle savedInstanceState) {
        final Intent intent = getIntent();
        _listModel = IntentHelper.getParcelableExtra(intent, "listModel");
        // restoreFiltersFromSettings returning false makes the model be read again from the same
        // "listModel" extra before it is used.
        if (!_listModel.restoreFiltersFromSettings(getMibetroContext().getUserSettingsManager())) {
            //reread model only if filters were not restored
            _listModel = IntentHelper.getParcelableExtra(intent, "listModel");
        }
        // The model is prepared before super.onBeforeCreateImpl so any override the base calls
        // during creation finds it set.
        _listModel.onListActivityInit(getMibetroContext());

        super.onBeforeCreateImpl(savedInstanceState);
    }

    @Override
    public ListHelper.ListItemStyle getListItemStyle() {
        return _listModel.getListItemStyle();
    }

    @Override
    public boolean needShowDataSourceMainFiltersUi() {
        return _listModel.isInlineFilters();
    }

    @Override
    public boolean needShowDataSourceSearchFilterUi() {
        return _listModel.isInlineFilters();
    }

    @Override
    public void saveDataState(final BundleWriter outState) {
        super.saveDataState(outState);
        outState.putMibetroParcelable("listModel", _listModel);
    }

    @Override
    public void restoreDataState(final BundleReader savedInstanceState) {
        super.restoreDataState(savedInstanceState);
        _listModel = savedInstanceState.getMibetroParcelable("listModel");
    }

    @Override
    public void onFillUI(final DataHolderT dataHolder) {
        // Filters are persisted on every fill, so settings follow whatever filters produced the
        // shown data.
        _listModel.saveFiltersToSettings(getMibetroContext().getUserSettingsManager());
        super.onFillUI(dataHolder);
        // Headers are cleared first so repeated fills do not stack copies of the partial-data
        // header.
        clearListHeaderViewHelpers();
        // The partial-data header appears only when the holder reports it still needs a search and
        // at least one record is shown; an empty result gets no header.
        if (dataHolder.isLastNeedsSearch() && dataHolder.getRecords().size() > 0) {
            addListHeaderViewHelper(new ListItemViewHelper() {
                @Override
                public View createItemView(final LayoutInflaterWrapper inflater, final ViewGroup parent) {
                    return inflater.inflate(R.layout.partial_data, parent, false);
                }

                @Override
                public void fillItemView(final View itemView) {
                    //nop
                }
            });
        }
    }

    @Override
    public TitleProvider<? super DataHolderT> getTitleProvider() {
        return _listModel.getListScreenTitleProvider();
    }

    @Override
    public SearchOnlineListDataSource<T, ? extends DataHolderT> createDataSource(final Intent intent) {
        // The model owns the data source, so the intent is not used here.
        return _listModel.getDataSource();
    }

    @Override
    public int getItemViewTypeId(final T item, final int position) {
        return _listModel.getItemViewTypeId(item, position);
    }

    @Override
    public View createItemView(final LayoutInflaterWrapper inflater, final ViewGroup parent,
                                  final int viewTypeId) {
        return _listModel.createItemView(this, inflater, parent, viewTypeId);
    }

    @Override
    public void fillItemView(final View itemView, final T item, final int position) {
        // The position is not passed on; the model fills the view from the item alone.
        _listModel.fillItemView(itemView, item, this);
    }

    @Override
    public void prepareDataSourceForLoading(final SearchOnlineListDataSource<T, ? extends DataHolderT> dataSource) {
        super.prepareDataSourceForLoading(dataSource);
        // Saved after the base prepares the source, so settings match the filters the load will
        // use.
        _listModel.saveFiltersToSettings(getMibetroContext().getUserSettingsManager());
    }

    @Override
    public void onClick(final T item, final int position) {
        _listModel.onClick(this, item);
    }

    @Override
    public LS getNoDataText() {
        // Falls back to the base text when the model supplies an empty one.
        return StringTools.isEmpty(this, _listModel.getNoDataText()) ? super.getNoDataText() : _listModel.getNoDataText();
    }

    @Override
    public void onCreateOptionsMenu(final MenuBuilder menuBuilder) {
        // The toggle-filter item is added before the base items; refresh and filter items come
        // after them.
        if (_listModel.isInlineFilters() && _listModel.shouldShowToggleFilterInActionBar()) {
            menuBuilder.addToggleFilterMenuItem();
        }

        super.onCreateOptionsMenu(menuBuilder);
        if (_listModel.isRefreshMenuItem()) {
            menuBuilder.addRefreshMenuItem();
        }
        if (_listModel.isFilterAfterList()) {
            // The returned item is kept so its title and visibility can follow the filter state
            // later.
            _searchMenuItem = menuBuilder.addFilterMenuItem(_listModel.isListFiltered());
        }
        _listModel.onCreateListOptionsMenu(getMibetroContext(), menuBuilder);
    }

    @Override
    public void onPrepareOptionsMenu(final DataHolderT uiDataHolder) {
        super.onPrepareOptionsMenu(uiDataHolder);
        if (_searchMenuItem != null) {
            // Title reflects whether the list is filtered; the item is hidden when the data source
            // has no active filters.
            _searchMenuItem.setTitle(MenuBuilder.getSearchTitleId(_listModel.isListFiltered()))
                    .setVisible(!getDataSource().getDataFilters().getAllActiveFilters().isEmpty());
        }
    }

    @Override
    public boolean onSearchRequestedImpl() {
        // Returns true only when the search request was consumed by opening the model's filters
        // screen.
        if (_listModel.isFilterAfterList()) {
            _listModel.showFiltersActivity(this);
            return true;
        }
        return false;
    }

    @Override
    public void onOkResult(final int requestCode, final Intent data) {
        super.onOkResult(requestCode, data);

        // A filter result carries a replacement model; its data source is installed so the list
        // reloads with the new filters.
        if (OnlineSelectionListModel.REQUEST_CODE_FILTER == requestCode) {
            _listModel = IntentHelper.getParcelableExtra(data, "listModel");
            setDataSource(_listModel.getDataSource());
        } else if (_listModel.handleListOkResult(this, requestCode, data)) {
            //nop
        } else {
            // Results without a "resultAction" extra are forwarded to this activity's caller and
            // the screen finishes; results with one stay here.
            if (IntentHelper.getParcelableExtra(data, "resultAction") == null) {
                Timber.d("Passing further back data = %s", data.getExtras());
                finishWithOk(data);
            }
        }
    }

    @Override
    public T getNonEmptyListHeaderItem() {
        return _listModel.getNonEmptyListHeaderItem(getMibetroContext());
    }

    @Override
    public T getNonEmptyListFooterItem() {
        return _listModel.getNonEmptyListFooterItem(getMibetroContext());
    }

    @Override
    public List<T> getAlwaysHeaderItems() {
        return _listModel.getAlwaysHeaderItems(getMibetroContext());
    }

    @Override
    public List<T> getAlwaysFooterItems(final DataHolderT uiDataHolder) {
        // The UI data holder is ignored; footers depend only on the model.
        return _listModel.getAlwaysFooterItems(getMibetroContext());
    }

    public Class<? extends OnlineSelectionListModel> getModelClass() {
        // Runtime class of the current model, which can change after a filter result.
        return _listModel.getClass();
    }

    @Override
    public boolean isFiltersVisibleOnStart() {
        return _listModel.isFiltersVisibleOnStart();
    }
}

/*
 * Adds filter support to list data sources. A helper object owns the filter container and tracks
 * search state from data holders. It is created or read from the parcel in the constructor and
 * then linked back to this source. The source also remembers the id of the last filter set
 * applied. Parcel order is base state, filter-set id, helper, then subclass data through
 * writeToParcelBeforeFilter.
 */
package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.lists.FilterSet;
import com.mibetro.common.ui.activities.lists.FilterSetType;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;

public abstract class BaseFilteredListDataSource<T, DataHolderT extends ListDataHolder<T>, FilterGenerator>
        extends BaseListDataSource<T, DataHolderT>
        implements FilteredListDataSource<T, DataHolderT> {
    /**
     * Null until a filter set has been applied successfully; isFilterSetApplied depends on it.
     */
    private String _currentFilterSetId = null;

    private FilteredListDataSourceHelper<T, BaseFilteredListDataSource<T, DataHolderT, FilterGenerator>, DataHolderT> _filtersHelper;

    public BaseFilteredListDataSource(ParcelReader parcel) {
        super(parcel);
        _currentFilterSetId = parcel.readString();
        _filtersHelper = parcel.readMibetroParcelable();
        // Links the restored helper back to this source, as the other constructor does for a new
        // helper.
        _filtersHelper.setDataSource(this);
    }

    public BaseFilteredListDataSource(PersistIsLoadedState persistIsLoadedState) {
        super(persistIsLoadedState);

        _filtersHelper = new FilteredListDataSourceHelper<T, BaseFilteredListDataSource<T, DataHolderT, FilterGenerator>, DataHolderT>();
        _filtersHelper.setDataSource(this);
    }

    @Override
    public final void writeToParcel(ParcelWriter parcel) {
        super.writeToParcel(parcel);
        parcel.writeString(_currentFilterSetId);
        parcel.writeMibetroParcelable(_filtersHelper);
        writeToParcelBeforeFilter(parcel);
    }

    public final DataFiltersContainer getDataFilters() {
        return _filtersHelper.getDataFilters();
    }

    @Override
    public void setDataHolder(DataHolderT listDataHolder) {
        super.setDataHolder(listDataHolder);
        // Each new holder passes its search flags to the helper, so the search filter state
        // follows the loaded data.
        onDataHolderSearchFlagsUpdated(listDataHolder);
    }

    public final void onDataHolderSearchFlagsUpdated(DataHolderT dataHolder) {
        _filtersHelper.updateSearchFilterState(dataHolder);
    }

    public final void ensureDataFiltersCreated() {
        _filtersHelper.ensureDataFiltersCreated();
    }

    public DataFiltersContainer createDataFilters() {
        return new DataFiltersContainer();
    }

    /**
     * Filters used for the default filter set; by default the same as {@link #createDataFilters()}.
     */
    public DataFiltersContainer createDefaultDataFilters() {
        return createDataFilters();
    }

    @Override
    public void loadDataBeforeList(boolean updateNeeded, DataSourceLoadingContext loadingContext) throws Exception {
        super.loadDataBeforeList(updateNeeded, loadingContext);
        // Filters load their own data after the base pre-load step, which puts it before the list
        // itself is loaded.
        getDataFilters().loadData(updateNeeded, loadingContext);
    }

    public boolean areMainFiltersEmpty() {
        // Returns true when every main filter's holder is empty, and also when there are no main
        // filters.
        for (DataFilterImpl mainFilter : getDataFilters().getMainFilters()) {
            if (!mainFilter.getDataHolder().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public boolean isSearchAlwaysActive() {
        return false;
    }

    @Override
    public final FilterSet getDefaultFilterSet(BaseContext context) {
        FilterSet filterSet = new FilterSet(FilterSetType.DEFAULT);
        // The name comes from a string resource looked up through the context.
        filterSet.setDisplayableName(context.getStringFromResId(2131821363));
        filterSet.setDataAndDataHolders(createDefaultDataFilters());
        return filterSet;
    }

    public FilterSet getCurrentFilterSet(BaseContext baseContext) {
        return null;
    }

    public boolean applyFilterSet(FilterSet filterSet) {
        // Restores the set's saved holders into the current filters. The id is recorded only on
        // success, so a failed attempt keeps the previous id.
        boolean isFilterSetApplied = filterSet.restoreDataHolders(getDataFilters());
        if (isFilterSetApplied) {
            _currentFilterSetId = filterSet.getId();
        }
        return isFilterSetApplied;
    }

    public boolean isFilterSetApplied() {
        return _currentFilterSetId != null;
    }

    public void writeToParcelBeforeFilter(ParcelWriter parcel) {
    }
}

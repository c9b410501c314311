/*
 * Chooses the text shown when a list is empty, based on the kind of data source behind it. Each
 * instance holds three messages; the two factories share the first two and differ only in the
 * third.
 */
package com.mibetro.common.ui.activities.lists;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.datasources.list.FilteredListDataSource;
import com.mibetro.common.ui.datasources.list.ListDataSource;
import com.mibetro.common.ui.datasources.list.OnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.SearchOnlineListDataSource;

public class EmptyListTextHelper {

    private final LS _tooManyResultsMsg;
    private final LS _noResultsFoundMsg;
    private final LS _noDataToSearchFromMsg;

    private EmptyListTextHelper(LS tooManyResultsMsg, LS noResultsFoundMsg, LS noDataToSearchFromMsg) {
        _tooManyResultsMsg = tooManyResultsMsg;
        _noResultsFoundMsg = noResultsFoundMsg;
        _noDataToSearchFromMsg = noDataToSearchFromMsg;
    }

    public static final EmptyListTextHelper getDefaultHelper() {
        return new EmptyListTextHelper(
                LS.fromResId(2131821710),
                LS.fromResId(2131821709),
                LS.fromResId(2131820903));
    }

    public static final EmptyListTextHelper getWorkOrdersHelper() {
        return new EmptyListTextHelper(
                LS.fromResId(2131821710),
                LS.fromResId(2131821709),
                LS.fromResId(2131822437));
    }

    /**
     * Checks run in order: an online search whose holder reports that a search is still needed
     * gets the too-many-results text. A filtered source with any filter gets the no-results text,
     * and everything else gets the no-data text.
     */
    public LS getEmptyListText(ListDataSource<?, ?> dataSource) {
        if (dataSource instanceof SearchOnlineListDataSource) {
            SearchOnlineListDataSource onlineListDataSource = (SearchOnlineListDataSource) dataSource;
            // The holder of an online search source is assumed to be an OnlineListDataHolder; any
            // other holder fails this cast.
            OnlineListDataHolder dataHolder = (OnlineListDataHolder) onlineListDataSource.getDataHolder();
            if (dataHolder.isLastNeedsSearch()) {
                return _tooManyResultsMsg;
            }
        }
        if (dataSource instanceof FilteredListDataSource) {
            FilteredListDataSource filteredListDataSource = (FilteredListDataSource) dataSource;
            if (!filteredListDataSource.getDataFilters().isEmpty()) {
                return _noResultsFoundMsg;
            }
        }
        return _noDataToSearchFromMsg;
    }
}

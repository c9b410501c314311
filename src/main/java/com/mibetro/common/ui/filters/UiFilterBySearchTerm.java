/*
 * A search-term filter that shows a search button and, when a search runs, asks the search
 * activity to validate the filters and load data in TEXT_SEARCH mode.
 */
package com.mibetro.common.ui.filters;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.activities.lists.FilterMode;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterBySearchTerm;

public class UiFilterBySearchTerm extends BaseUiFilterBySearchTerm {

	public UiFilterBySearchTerm(DataFilterBySearchTerm filter, LS displayName) {
		super(filter, displayName);
	}

	@Override
	public void doSearchImpl() {
		_searchActivity.validateFiltersAndLoadData(FilterMode.TEXT_SEARCH);
	}

	@Override
	public boolean isSearchButtonNeeded() {
		return true;
	}

}

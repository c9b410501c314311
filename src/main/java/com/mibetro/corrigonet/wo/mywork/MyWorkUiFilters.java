/*
 * Holds what a category hands to its filter UI: the full filter list, plus the priority filter
 * kept separately so it can be reached directly. The priority filter may be null, as it is for
 * default categories, and the list is stored as given.
 */
package com.mibetro.corrigonet.wo.mywork;

import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterByStaticData;
import com.mibetro.corrigonet.staticdata.Priority;

import java.util.List;

public class MyWorkUiFilters {
	private final DataFilterByStaticData<Priority> _priorityFilter;
	private final List<DataFilterImpl<?>> _allFilters;

	public MyWorkUiFilters(DataFilterByStaticData<Priority> priorityFilter, List<DataFilterImpl<?>> allFilters) {
		_priorityFilter = priorityFilter;
		_allFilters = allFilters;
	}

	public DataFilterByStaticData<Priority> getPriorityFilter() {
		return _priorityFilter;
	}

	public List<DataFilterImpl<?>> getAllFilters() {
		return _allFilters;
	}
}

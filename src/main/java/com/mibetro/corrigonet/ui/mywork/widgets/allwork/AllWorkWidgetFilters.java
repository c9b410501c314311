/*
 * Groups the widget's three filters (scope, work-order types, priorities) with typed access to
 * each. getAllFilters returns them as a fixed-size list in the order scope, types, priorities.
 */
package com.mibetro.corrigonet.ui.mywork.widgets.allwork;

import com.mibetro.common.ui.datasources.filters.DataFilter;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterByStaticDataList;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.ui.filters.scope.DataFilterByWoScopeForAllWorkWidget;

import java.util.Arrays;
import java.util.List;

public class AllWorkWidgetFilters {

    private final DataFilterByWoScopeForAllWorkWidget _filterByScope;
    private final DataFilterByStaticDataList<SubType> _filterByWoTypes;
    private final DataFilterByStaticDataList<Priority> _filterByPriorities;

    public AllWorkWidgetFilters(DataFilterByWoScopeForAllWorkWidget filterByScope, DataFilterByStaticDataList<SubType> filterByWoTypes, DataFilterByStaticDataList<Priority> filterByPriorities) {
        _filterByScope = filterByScope;
        _filterByWoTypes = filterByWoTypes;
        _filterByPriorities = filterByPriorities;
    }

    public DataFilterByStaticDataList<Priority> getFilterByPriorities() {
        return _filterByPriorities;
    }

    public DataFilterByStaticDataList<SubType> getFilterByWoTypes() {
        return _filterByWoTypes;
    }

    public DataFilterByWoScopeForAllWorkWidget getFilterByScope() {
        return _filterByScope;
    }


    public List<DataFilter> getAllFilters() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(_filterByScope, _filterByWoTypes, _filterByPriorities);
    }
}

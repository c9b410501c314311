/*
 * Holds the selected work-order statuses for the status filter; it adds only the mapping from a
 * saved UI-state id back to a status, leaving storage and parceling to the base holder.
 */
package com.mibetro.corrigonet.ui.filters.allwork.status;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.filters.data.BaseFilterByEnumListDataHolder;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.corrigonet.wo.WorkOrder;

public class FilterByWoStatusesDataHolder extends BaseFilterByEnumListDataHolder<WorkOrder.Status> {

    public FilterByWoStatusesDataHolder() {
        super();
    }

    public FilterByWoStatusesDataHolder(ParcelReader reader) {
        super(reader);
    }

    @Override
    public WorkOrder.Status getValueByUiStateId(String uiStateId) throws UiStateParseException {
        // Any UiStateParseException from the enum lookup goes straight to the caller that is
        // restoring UI state.
        return WorkOrder.Status.fromUiStateId(uiStateId);
    }

}

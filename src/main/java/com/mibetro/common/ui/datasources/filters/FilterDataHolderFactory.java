/*
 * Maps each FilterType to a newly created data holder of the class that filter kind keeps its
 * state in, so state can be read into the right holder by type alone. Several kinds share a holder
 * class. DueDate and StartDate use the date range holder. Flagged, Offline and Overdue use the
 * yes/no holder. Priority, SpecialtyGroup, Specialty and WoType use the static data list holder.
 */
package com.mibetro.common.ui.datasources.filters;

import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.filters.FilterByStaticDataListDataHolder;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.corrigonet.ui.filters.allpendingcustomer.CustomerFilterDataHolder;
import com.mibetro.corrigonet.ui.filters.allwork.access.FilterByAccessDataHolder;
import com.mibetro.corrigonet.ui.filters.allwork.assignment.FilterByAssignmentTypeDataHolder;
import com.mibetro.corrigonet.ui.filters.allwork.date.FilterByDateRangeDataHolder;
import com.mibetro.corrigonet.ui.filters.allwork.scheduled.FilterByScheduledDataHolder;
import com.mibetro.corrigonet.ui.filters.allwork.status.FilterByWoStatusesDataHolder;
import com.mibetro.corrigonet.ui.filters.assignee.AssigneeDataFilterDataHolder;
import com.mibetro.corrigonet.ui.filters.scope.ScopeDataFilterDataHolder;
import com.mibetro.corrigonet.ui.filters.yesno.FilterByYesNoDataHolder;

public class FilterDataHolderFactory
{
    /**
     * Each call returns a new instance, so callers never share a holder. A null type throws
     * NullPointerException from the switch.
     */
    public static FilterDataHolder getInstance(FilterType type) throws UiStateParseException
    {
        switch (type)
        {
            case Access:
                return new FilterByAccessDataHolder( );
            case AssignedTo:
                return new AssigneeDataFilterDataHolder();
            case AssignmentType:
                return new FilterByAssignmentTypeDataHolder( null );
            case Customer:
                return new CustomerFilterDataHolder();
            case DueDate:
                return new FilterByDateRangeDataHolder();
            case Flagged:
                // All three yes/no kinds are built with the same NO, YES pair of arguments.
                return new FilterByYesNoDataHolder( YesNo.NO, YesNo.YES );
            case Offline:
                return new FilterByYesNoDataHolder( YesNo.NO, YesNo.YES);
            case Overdue:
                return new FilterByYesNoDataHolder( YesNo.NO, YesNo.YES);
            case Priority:
                return new FilterByStaticDataListDataHolder();
            case Scheduled:
                return new FilterByScheduledDataHolder( null );
            case Scope:
                return new ScopeDataFilterDataHolder();
            case SpecialtyGroup:
                return new FilterByStaticDataListDataHolder();
            case Specialty:
                return new FilterByStaticDataListDataHolder();
            case StartDate:
                return new FilterByDateRangeDataHolder();
            case Status:
                return new FilterByWoStatusesDataHolder();
            case WoType:
                return new FilterByStaticDataListDataHolder();
        }

        // Every current constant has a case, so this line is reached only if a constant is added
        // to FilterType without a matching case here.
        throw new UiStateParseException("Unexpected filter type: " + type);


    }
}

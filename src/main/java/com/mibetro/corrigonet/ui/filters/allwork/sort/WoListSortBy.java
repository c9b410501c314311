/*
 * Lists the fields the work-order list can be sorted by. Each constant carries a label resource, a
 * short value that getXmlAttrValue exposes, and an id for saved UI state. fromUiStateId turns a
 * saved id back into its constant by scanning every constant.
 */
package com.mibetro.corrigonet.ui.filters.allwork.sort;

import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.sorting.OnlineSortBy;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.enterprise.R;

/**
 * Declaration order sets the order of the sort-field buttons in the editor and their ids, which
 * run from 0 for WO_NUMBER to 8 for SCHEDULED_START_DATE.
 */
public enum WoListSortBy implements OnlineSortBy, UiStateIdentifiable {
    WO_NUMBER(R.string.label_work_order_number, "n", "WoNumber"),
    ON_SITE_BY_DATE(R.string.label_onSiteBy, "osbd", "OnSiteDate"),
    DUE_BY(R.string.label_due_by, "dd", "DueDate"),
    PRIORITY(R.string.label_priority, "p", "Priority"),
    FLAGGED(R.string.label_flag, "fl", "Flagged"),
    CUSTOMER_AND_LOCATION(R.string.label_customer_and_location, "csl", "CustomerOrSpace"),
    COMPLETION_DATE(R.string.label_field_completion_date_upper_case, "lcadu", "CompletionDate"),
    DATE_CREATED(R.string.label_date_created, "cd", "CreatedDate"),
    SCHEDULED_START_DATE(R.string.label_scheduled_start_date, "sd", "ScheduledStartDate");

    private final LS _displayableName;
    private final String _xmlAttrValue;
    private final String _uiStateId;

    WoListSortBy(int displayableNameId, String xmlAttrValue, String uiStateId) {
        // Each constant stores a localizable string built from its resource id, which
        // getDisplayableName later returns.
        _displayableName = LS.fromResId(displayableNameId);
        _xmlAttrValue = xmlAttrValue;
        _uiStateId= uiStateId;
    }

    @Override
    public LS getDisplayableName() { return _displayableName; }

    @Override
    public String getXmlAttrValue() { return _xmlAttrValue; }

    @Override
    public String getUiStateId() { return _uiStateId; }

    /**
     * Matches the id exactly and with case, so "DueDate" gives DUE_BY while "dueDate" throws
     * UiStateParseException. A null id causes a NullPointerException in equals.
     */
    public static WoListSortBy fromUiStateId(String id) throws UiStateParseException {
        for (WoListSortBy sortBy: WoListSortBy.values()) {
            if (id.equals(sortBy.getUiStateId()))
                return sortBy;
        }
        throw new UiStateParseException("Unknown sort field: " + id);
    }
}

/*
 * Defines the four sort choices for proposals, each pairing a field to sort by with a direction.
 * The nested SortBy and SortDirection enums each carry a short code, returned by getXmlAttrValue,
 * and a display string. getDisplayableName builds a label from these.
 */
package com.mibetro.corrigonet.ui.proposals;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.enterprise.R;

public enum SortOrder implements Displayable {
    Status(SortBy.Status, SortDirection.ASC),
    Type(SortBy.Type, SortDirection.ASC),
    /**
     * DateCreated is the only field offered in both directions, so these two choices need the
     * direction in their labels.
     */
    DateCreatedDesc(SortBy.DateCreated, SortDirection.DESC),
    DateCreatedAsc(SortBy.DateCreated, SortDirection.ASC);

    public enum SortBy implements Displayable {
        Status(R.string.sort_by_status, "s"),
        Type(R.string.sort_by_type, "t"),
        DateCreated(R.string.sort_by_date_created, "cd");

        private final String _xmlAttrValue;
        /**
         * This label is built once, when the enum is initialised, whereas SortDirection builds a
         * new one on every call.
         */
        private final LS _displayableName;

        SortBy(int titleResId, String xmlAttrValue) {
            _xmlAttrValue = xmlAttrValue;
            _displayableName = LS.fromResId(titleResId);
        }

        @Override
        public LS getDisplayableName() {
            return _displayableName;
        }

        public String getXmlAttrValue() {
            return _xmlAttrValue;
        }
    }

    public enum SortDirection implements Displayable {
        ASC("a", R.string.proposal_sort_direction_asc),
        DESC("d", R.string.proposal_sort_direction_desc);

        private final String _xmlAttrValue;
        private final int _titleResId;

        SortDirection(String xmlAttrValue, int titleResId) {
            _xmlAttrValue = xmlAttrValue;
            _titleResId = titleResId;
        }

        public String getXmlAttrValue() {
            return _xmlAttrValue;
        }

        @Override
        public LS getDisplayableName() {
            return LS.fromResId(_titleResId);
        }
    }

    public final SortBy _sortBy;
    public final SortDirection _sortDirection;

    SortOrder(SortBy sortBy, SortDirection sortDirection) {
        _sortBy = sortBy;
        _sortDirection = sortDirection;
    }

    @Override
    public LS getDisplayableName() {
        switch (this) {
            case Status:
            case Type:
                return _sortBy.getDisplayableName();
            default:
                return LS.fromResId(R.string.sort_by_combobox_pattern, _sortBy.getDisplayableName(), _sortDirection.getDisplayableName());
        }
    }

    public SortBy getSortBy() {
        return _sortBy;
    }

    public SortDirection getSortDirection() {
        return _sortDirection;
    }
}

/*
 * List data holder for a grouped time card day that keeps, next to its list rows, the day summary
 * holder the rows were built from.
 */
package com.mibetro.corrigonet.ui.timecard;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.activities.lists.items.AbstractListItem;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;

public class TimeCardDayGroupedItemsDataHolder<T> extends NonParcelableListDataHolder<AbstractListItem<?>> {

    /**
     * The copy and ParcelReader constructors leave this null, so it has to be set again after
     * either one.
     */
    private TimeCardWeekSummaryDataHolder<T> _timeCardWeekSummaryDataHolder;

    public TimeCardDayGroupedItemsDataHolder() {
    }

    public TimeCardDayGroupedItemsDataHolder(TimeCardDayGroupedItemsDataHolder<T> dataHolder) {
        super(dataHolder);
    }

    public TimeCardDayGroupedItemsDataHolder(ParcelReader reader) {
        super(reader);
    }

    public TimeCardWeekSummaryDataHolder<T> getTimeCardWeekSummaryDataHolder() {
        return _timeCardWeekSummaryDataHolder;
    }

    public void setTimeCardWeekSummaryDataHolder(TimeCardWeekSummaryDataHolder<T> timeCardWeekSummaryDataHolder) {
        _timeCardWeekSummaryDataHolder = timeCardWeekSummaryDataHolder;
    }

    /**
     * Delegates to the summary holder, so that holder must be set before this is called.
     */
    public boolean isReadOnly() {
        return _timeCardWeekSummaryDataHolder.isReadOnly();
    }
}

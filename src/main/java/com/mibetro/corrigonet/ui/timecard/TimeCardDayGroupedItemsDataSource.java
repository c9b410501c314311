/*
 * Builds the list rows for one time card day. A wrapped day data source loads the records, which
 * are split into time items and allowance items and paired with their labor codes. When allowances
 * apply, each group gets a header and allowance rows are sorted by name. loadDataList returns a
 * new holder, while loadSpecificDate replaces the held one for another date.
 */
package com.mibetro.corrigonet.ui.timecard;

import android.os.Bundle;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.lists.items.AbstractListItem;
import com.mibetro.common.ui.activities.lists.items.HeaderItem;
import com.mibetro.common.ui.activities.lists.items.ListItem;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataSource;
import com.mibetro.corrigonet.staticdata.LaborCode;
import com.mibetro.corrigonet.timecard.TimeCardItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public abstract class TimeCardDayGroupedItemsDataSource<DataHolderT extends TimeCardDayGroupedItemsDataHolder<TimeCardItem>>
        extends NonParcelableListDataSource<AbstractListItem<?>, DataHolderT> {
    
    /**
     * Wrapped source that owns the day's raw records; it is written to and read from the parcel
     * along with this source.
     */
    private final BaseTimeCardDayDataSource<TimeCardItem> _timeCardDataSource;

    public TimeCardDayGroupedItemsDataSource(Bundle data) {
        _timeCardDataSource = new TimeCardDayActivity.TimeCardDayDataSource(data);
    }

    public TimeCardDayGroupedItemsDataSource(ParcelReader reader) {
        super(reader);
        // Reads the wrapped source after super's fields, matching the order in which writeToParcel
        // writes them.
        _timeCardDataSource = (BaseTimeCardDayDataSource<TimeCardItem>) reader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeMibetroParcelable(_timeCardDataSource);
    }

    @Override
    public DataHolderT loadDataList(DataHolderT currentDataHolder, boolean force, DataSourceLoadingContext loadingContext) throws Exception {
        // The wrapped source loads first because the rows are built from its data holder.
        loadingContext.loadDataSource(_timeCardDataSource, force);
        final TimeCardDayGroupedItemsDataHolder<TimeCardItem> dataHolder =
                (TimeCardDayGroupedItemsDataHolder<TimeCardItem>) createDataHolder(currentDataHolder);
        dataHolder.setTimeCardWeekSummaryDataHolder(_timeCardDataSource.getDataHolder());
        List<AbstractListItem<?>> dataList = loadDataListImpl(loadingContext, _timeCardDataSource.getDataHolder());
        dataHolder.setRecords(dataList);
        return (DataHolderT) dataHolder;
    }
    
    public final void loadSpecificDate(long date, DataHolderT dataHolder, DataSourceLoadingContext loadingContext) throws Exception {
        // Reloads the wrapped source for the new date into the summary holder of the given holder,
        // then builds a fresh holder from the result and sets it on this source instead of
        // returning it.
        _timeCardDataSource.loadSpecificDate(date, dataHolder.getTimeCardWeekSummaryDataHolder(), loadingContext);
        final TimeCardDayGroupedItemsDataHolder<TimeCardItem> newDataHolder =
                (TimeCardDayGroupedItemsDataHolder<TimeCardItem>) createDataHolder((DataHolderT) dataHolder);
        newDataHolder.setTimeCardWeekSummaryDataHolder(_timeCardDataSource.getDataHolder());
        List<AbstractListItem<?>> dataList = loadDataListImpl(loadingContext, _timeCardDataSource.getDataHolder());
        newDataHolder.setRecords(dataList);
        setDataHolder((DataHolderT) newDataHolder);
    }

    private List<AbstractListItem<?>> loadDataListImpl(final DataSourceLoadingContext loadingContext, TimeCardWeekSummaryDataHolder<TimeCardItem> dataHolder) {
        List<TimeCardItem> timeItems = TimeCardUIHelper.filterTimeItems(dataHolder.getRecords());
        List<TimeCardItem> allowanceItems = TimeCardUIHelper.filterAllowanceItems(dataHolder.getRecords());

        // Headers appear when allowances are supported and available, or when the day already
        // holds allowance items; with headers off, only time rows are listed.
        boolean showHeaders = TimeCardUIHelper.isTimeCardAllowancesSupportedAndAvailable(loadingContext) ||
                !allowanceItems.isEmpty();

        List<AbstractListItem<?>> items = new LinkedList<>();
        if (showHeaders) {
            // The last argument is whether the time group has no items, so the header is told when
            // its group is empty.
            items.add(new HeaderItem<>(new TimeCardDayHeaderData(false, true),
                    LS.fromResId(2131821751),
                    LS.fromResId(2131821791),
                    timeItems.isEmpty()));
        }
        items.addAll(ListItem.wrapDataItems(getItemsWithLaborCodes(loadingContext, timeItems)));
        if (showHeaders) {
            // The allowance header is flagged as allowance, and adding is enabled only when static
            // data has allowance labor codes.
            items.add(new HeaderItem<>(new TimeCardDayHeaderData(true, loadingContext.getStaticData().hasAllowanceLaborCodes()),
                    LS.fromResId(2131821737),
                    LS.fromResId(2131821791),
                    allowanceItems.isEmpty()));
            List<TimeCardDayItemData> allowanceItemData =  getItemsWithLaborCodes(loadingContext, allowanceItems);
            // Allowance rows are ordered by localized labor code name, ignoring case, so meal
            // sorts before Travel; time rows keep record order.
            Collections.sort(allowanceItemData, new Comparator<TimeCardDayItemData>() {
                @Override
                public int compare(TimeCardDayItemData data1, TimeCardDayItemData data2) {
                    final String name1 = loadingContext.getString(data1.getLaborCode().getDisplayableName());
                    final String name2 = loadingContext.getString(data2.getLaborCode().getDisplayableName());
                    return name1.compareToIgnoreCase(name2);
                }
            });
            items.addAll(ListItem.wrapDataItems(allowanceItemData));
        }
        return items;
    }

    /**
     * Pairs codes with items by index, so the array from queryLaborCodesForTimecardItems must hold
     * at least one code per item in item order; an empty list gives an empty result.
     */
    private List<TimeCardDayItemData> getItemsWithLaborCodes(BaseContext context, List<TimeCardItem> items) {
        LaborCode[] laborCodes = context.getStaticData().queryLaborCodesForTimecardItems(items);
        List<TimeCardDayItemData> itemData = new ArrayList<>(items.size());
        for( int i = 0; i < items.size(); ++i ) {
            itemData.add(new TimeCardDayItemData(items.get(i), laborCodes[i]));
        }
        return itemData;
    }

}

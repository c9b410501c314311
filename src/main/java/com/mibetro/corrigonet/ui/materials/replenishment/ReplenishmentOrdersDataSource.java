/*
 * Supplies the paginated online list of replenishment orders, requested with the "rol" tag and
 * built from "ro" elements. An optional default IdAndName marks a single stock location. When it
 * is present only the search filter is offered; otherwise a filter by stock location is added next
 * to search.
 */
package com.mibetro.corrigonet.ui.materials.replenishment;

import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.CommonDataFiltersFactory;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterByParentId;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterBySearchTerm;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.utils.IdAndName;
import com.mibetro.corrigonet.ui.filters.DataFiltersFactory;

import java.util.Collections;

public class ReplenishmentOrdersDataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<ReplenishmentOrder, SimpleOnlineListMessage<ReplenishmentOrder>> {
    /**
     * May be null; null means the list spans several stock locations.
     */
    private final IdAndName _defaultItem;

    public ReplenishmentOrdersDataSource(IdAndName defaultItem){
        _defaultItem = defaultItem;
    }

    /**
     * Reads the default item after the base state, matching writeToParcelBeforeFilter, which
     * writes it right after the base class's part.
     */
    private ReplenishmentOrdersDataSource(ParcelReader parcelReader) {
        super(parcelReader);
        _defaultItem = (IdAndName) parcelReader.readMibetroParcelable();
    }

    @Override
    public void writeToParcelBeforeFilter(ParcelWriter writer) {
        super.writeToParcelBeforeFilter(writer);
        writer.writeMibetroParcelable(_defaultItem);
    }

    public boolean isSingleStockLocation() {
        return (_defaultItem != null);
    }

    public IdAndName getDefaultItem() {
        return _defaultItem;
    }

    @Override
    public SimpleOnlineListMessage<ReplenishmentOrder> createMessage() {
        return new SimpleOnlineListMessage<ReplenishmentOrder>("rol", ReplenishmentOrder.class, "ro");
    }

    @Override
    public DataFiltersContainer createDataFilters() {
        DataFilterBySearchTerm searchFilter = CommonDataFiltersFactory.createInstantSearchFilter(LS.fromResId(2131821552));
        if (isSingleStockLocation()) {
            // No parent filters here, so the list cannot be narrowed by stock location; the
            // instant search filter is kept in both cases.
            return new DataFiltersContainer(Collections.emptyList(), searchFilter);
        } else {
            // The stock-location filter is a parent-id filter built by DataFiltersFactory.
            DataFilterByParentId filterByParentId = DataFiltersFactory.createFilterByStockLocation();
            return new DataFiltersContainer(Collections.singletonList(filterByParentId), searchFilter);
        }
    }
}

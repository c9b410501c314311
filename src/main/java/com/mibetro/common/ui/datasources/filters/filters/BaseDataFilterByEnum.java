/*
 * Abstract filter over a single enum value held in a FilterByEnumDataHolder. Its constructors pass
 * the title, the holder and both generator factories unchanged to SimpleDataFilter. Subclasses
 * decide which values are available, and the UI filter built here wraps the filter itself.
 */
package com.mibetro.common.ui.datasources.filters.filters;

import com.mibetro.common.Displayable;
import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.filters.FilterGeneratorFactory;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.data.FilterByEnumDataHolder;
import com.mibetro.common.ui.datasources.filters.db.DbFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.filters.UiFilter;
import com.mibetro.common.ui.filters.UiFilterByEnum;

import java.util.List;

/** Single enum filter (as contrast to filter by list of enums) */
public abstract class BaseDataFilterByEnum<EnumT extends Enum<EnumT> & Displayable & UiStateIdentifiable>
        extends
        SimpleDataFilter<FilterByEnumDataHolder<EnumT>> {

    public BaseDataFilterByEnum(LS localizedTitle,
                                FilterByEnumDataHolder<EnumT> dataHolder,
                                FilterGeneratorFactory<FilterByEnumDataHolder<EnumT>, OnlineFilterGenerator> onlineFilterGeneratorFactory,
                                FilterGeneratorFactory<FilterByEnumDataHolder<EnumT>, DbFilterGenerator> dbFilterGeneratorFactory) {
        super(localizedTitle, dataHolder, onlineFilterGeneratorFactory, dbFilterGeneratorFactory);
    }

    public BaseDataFilterByEnum(ParcelReader parcel) {
        super(parcel);
    }

    /**
     * Subclasses decide which enum constants are available and in what order.
     */
    public abstract List<EnumT> getAvailableValues();

    /**
     * Returns true whatever the holder's state; a subclass can override it to demand more.
     */
    public boolean isEnoughForRequest() {
        // Usually it's enough for request...
        return true;
    }

    @Override
    public UiFilter createUIFilter() {
        // A new UI filter is created on every call, wrapping this filter.
        return new UiFilterByEnum<EnumT>(this);
    }
}

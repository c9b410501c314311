/*
 * Abstract filter over a list of enum values held in a BaseFilterByEnumListDataHolder, mirroring
 * the single-value enum filter. Constructors pass everything to SimpleDataFilter, and subclasses
 * list the available values. The UI filter is always a UiFilterByEnumList built around this
 * filter.
 */
package com.mibetro.common.ui.datasources.filters.filters;

import com.mibetro.common.Displayable;
import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.filters.FilterGeneratorFactory;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.data.BaseFilterByEnumListDataHolder;
import com.mibetro.common.ui.datasources.filters.db.DbFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.filters.UiFilter;
import com.mibetro.common.ui.filters.UiFilterByEnumList;

import java.util.List;

public abstract class BaseDataFilterByEnumList<EnumT extends Enum<EnumT> & Displayable &  UiStateIdentifiable> extends
        SimpleDataFilter<BaseFilterByEnumListDataHolder<EnumT>> {

    public BaseDataFilterByEnumList(LS localizedTitle, BaseFilterByEnumListDataHolder<EnumT> dataHolder,
            FilterGeneratorFactory<BaseFilterByEnumListDataHolder<EnumT>, OnlineFilterGenerator> onlineFilterGeneratorFactory,
            FilterGeneratorFactory<BaseFilterByEnumListDataHolder<EnumT>, DbFilterGenerator> dbFilterGeneratorFactory) {
        super(localizedTitle, dataHolder, onlineFilterGeneratorFactory, dbFilterGeneratorFactory);
    }

    public BaseDataFilterByEnumList(ParcelReader parcel) {
        super(parcel);
    }

    /**
     * Always true here; subclasses may override it, for example to require at least one chosen
     * value.
     */
    public boolean isEnoughForRequest() {
        // Usually it's enough for request...
        return true;
    }

    public abstract List<EnumT> getAvailableValues();

    /**
     * Declared final, so subclasses cannot swap the UI type and can shape it only through
     * getAvailableValues.
     */
    @Override
    public final UiFilter createUIFilter() {
        return new UiFilterByEnumList<EnumT>(this);
    }
}

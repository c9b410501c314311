/*
 * Base for filters whose choices come from static data, adding a model and a filter type to
 * SimpleDataFilter. Both fields are set once, either in the constructor or from a parcel. The
 * parcel order is superclass state, then model, then type. UI creation is fixed here and handed to
 * subclasses together with the stored model.
 */
package com.mibetro.common.ui.datasources.filters.filters;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.FilterDataHolder;
import com.mibetro.common.ui.datasources.filters.FilterGeneratorFactory;
import com.mibetro.common.ui.datasources.filters.FilterType;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.db.DbFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.filters.UiFilter;
import com.mibetro.corrigonet.staticdata.StaticData;

/** Base class for filters by static data items. */
public abstract class BaseDataFilterByStaticData<T extends StaticData,
                                                 DataHolderT extends FilterDataHolder,
                                                 ModelT extends StaticDataFilterModel<T>>
    extends SimpleDataFilter<DataHolderT> {

    /**
     * Source of the static data items; it is handed to createUIFilterImpl and exposed through
     * getFilterModel.
     */
    private final ModelT _filterModel;
    /**
     * Value reported by getFilterType, fixed per instance.
     */
    private final FilterType _filterType;

    public BaseDataFilterByStaticData(LS localizedTitle,
                                      ModelT model,
                                      FilterType filterType,
                                      DataHolderT filterDataHolder,
                                      FilterGeneratorFactory<DataHolderT, OnlineFilterGenerator> onlineFilterGeneratorFactory,
                                      FilterGeneratorFactory<DataHolderT, DbFilterGenerator> dbFilterGeneratorFactory) {
        super(localizedTitle, filterDataHolder, onlineFilterGeneratorFactory, dbFilterGeneratorFactory);
        _filterModel = model;
        _filterType = filterType;
    }

    @SuppressWarnings("unchecked")
    public BaseDataFilterByStaticData(ParcelReader parcel) {
        super(parcel);
        // Must read in the same order that writeToParcel writes: superclass state, model, then
        // type.
        _filterModel = (ModelT) parcel.readMibetroParcelable();
        _filterType = (FilterType) parcel.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcel) {
        super.writeToParcel(parcel);
        parcel.writeMibetroParcelable(_filterModel);
        parcel.writeSerializable(_filterType);
    }

    @Override
    public FilterType getFilterType() {
        return _filterType;
    }

    @Override
    public final UiFilter createUIFilter() {
        // Final, so every subclass builds its UI from the same stored model.
        return createUIFilterImpl(_filterModel);
    }

    public ModelT getFilterModel() {
        return _filterModel;
    }

    /**
     * Receives the stored model from createUIFilter.
     */
    public abstract UiFilter createUIFilterImpl(ModelT filterModel);
}

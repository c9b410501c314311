/*
 * Filter by one static data item. It stores the selection in a new IdAndNameDataHolder and builds
 * a UiFilterByStaticData from the model kept by the base class.
 */
package com.mibetro.common.ui.datasources.filters.filters;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.filters.FilterGeneratorFactory;
import com.mibetro.common.ui.datasources.filters.FilterType;
import com.mibetro.common.ui.datasources.filters.data.IdAndNameDataHolder;
import com.mibetro.common.ui.datasources.filters.db.DbFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.filters.UiFilter;
import com.mibetro.common.ui.filters.UiFilterByStaticData;
import com.mibetro.corrigonet.staticdata.StaticData;

/** Filter by single static data item. It uses {@link IdAndNameDataHolder} */
public class DataFilterByStaticData<T extends StaticData> extends  BaseDataFilterByStaticData<T, IdAndNameDataHolder, StaticDataFilterModel<T>>{

    public DataFilterByStaticData(LS localizedTitle,
            StaticDataFilterModel<T> model, FilterType filterType,
            FilterGeneratorFactory<IdAndNameDataHolder, OnlineFilterGenerator> onlineFilterGeneratorFactory) {
        // Delegates to the full constructor with null as the database generator factory; the
        // online factory is passed on as given.
        this(localizedTitle, model, filterType, onlineFilterGeneratorFactory, null);
    }

    public DataFilterByStaticData(LS localizedTitle, StaticDataFilterModel<T> model, FilterType filterType,
            FilterGeneratorFactory<IdAndNameDataHolder, OnlineFilterGenerator> onlineFilterGeneratorFactory,            
            FilterGeneratorFactory<IdAndNameDataHolder, DbFilterGenerator>dbFilterGeneratorFactory
            ) {
        // Each filter gets its own empty holder; the caller cannot supply one.
        super(localizedTitle, model, filterType, new IdAndNameDataHolder(), onlineFilterGeneratorFactory, dbFilterGeneratorFactory);
    }
    
    public DataFilterByStaticData(ParcelReader parcel) {
        // Adds no fields, so the base class restores all state.
        super(parcel);
    }

    @Override
    public UiFilter createUIFilterImpl(StaticDataFilterModel<T> model) {
        // Uses the model handed over by createUIFilter, which is the one stored in the base class.
        return new UiFilterByStaticData<T>(this, model);
    }

   
}

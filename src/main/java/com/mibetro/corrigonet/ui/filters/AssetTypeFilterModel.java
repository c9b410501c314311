/*
 * Static-data filter model for asset model types. Its equipment-only flag is passed to the static
 * data lookup and parcelled after the base state, so a restored filter keeps it.
 */
package com.mibetro.corrigonet.ui.filters;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.filters.filters.StaticDataFilterModel;
import com.mibetro.corrigonet.staticdata.AssetModelType;

import java.util.List;

public class AssetTypeFilterModel extends StaticDataFilterModel<AssetModelType> {

    private final boolean _equipmentsOnly;

    public AssetTypeFilterModel(boolean equipmentsOnly) {
        super(AssetModelType.class);
        _equipmentsOnly = equipmentsOnly;
    }

    private AssetTypeFilterModel(ParcelReader reader) {
        super(reader);
        // Must read the flag after the base state, the same order in which writeToParcel writes
        // it.
        _equipmentsOnly = reader.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeBool(_equipmentsOnly);
    }

    @Override
    public List<AssetModelType> loadStaticDataList(DataSourceLoadingContext context, List<DataFilterImpl<?>> parentFilters) {
        // The parent filters and the flag both narrow the list that the static data returns.
        return context.getStaticData().getAssetModelTypesForFilter(parentFilters, _equipmentsOnly);
    }
}

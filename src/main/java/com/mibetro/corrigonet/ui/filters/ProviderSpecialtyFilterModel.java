/*
 * Static-data filter model for the specialties offered by providers; it adds no state of its own
 * beyond the base class.
 */
package com.mibetro.corrigonet.ui.filters;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.filters.filters.StaticDataFilterModel;
import com.mibetro.common.utils.IdAndName;
import com.mibetro.corrigonet.staticdata.Specialty;

import java.util.List;

public class ProviderSpecialtyFilterModel extends StaticDataFilterModel<Specialty> {

    public ProviderSpecialtyFilterModel(ParcelReader reader) {
        super(reader);
    }

    public ProviderSpecialtyFilterModel() {
        super(Specialty.class);
    }

    @Override
    public List<Specialty> loadStaticDataList(DataSourceLoadingContext context, List<DataFilterImpl<?>> parentFilters) {
        // The list comes from the provider specialty lookup, narrowed by the parent filters.
        return context.getStaticData().getProviderSpecialties(parentFilters);
    }

    @Override
    public IdAndName idAndNameFromStaticData(Specialty specialty) {
        // The id given to the filter is the specialty's won service id, paired with its raw
        // display name.
        return new IdAndName(specialty.getWonServiceId(), specialty.getRawDisplayableName());
    }

}

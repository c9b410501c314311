/*
 * Filter model that loads Priority static data, limited to the ids given through setIds and
 * optionally to emergency priorities only. Its own state is written to the parcel after the base
 * class's state and read back in the same order.
 */
package com.mibetro.corrigonet.wo.mywork;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.filters.filters.StaticDataFilterModel;
import com.mibetro.corrigonet.staticdata.Priority;

import java.util.List;

public class PriorityFilterModel extends StaticDataFilterModel<Priority> {

    /**
     * Null until setIds is called or a parcel is read. It is passed unchanged to
     * getPrioritiesByIds.
     */
    private int[] _ids;
    private boolean _emergencyOnly;

    public PriorityFilterModel(boolean isEmergencyOnly) {
        super(Priority.class);
        _emergencyOnly = isEmergencyOnly;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: base state, ids, then the
     * emergency flag. Changing one side requires the same change on the other.
     */
    private PriorityFilterModel(ParcelReader parcelReader) {
        super(parcelReader);
        _ids = (int[]) parcelReader.readSerializable();
        _emergencyOnly = parcelReader.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeSerializable(_ids);
        parcelWriter.writeBool(_emergencyOnly);
    }

    public void setIds(int[] ids) {
        _ids = ids;
    }

    @Override
    public List<Priority> loadStaticDataList(final DataSourceLoadingContext loadingContext, List<DataFilterImpl<?>> selectedFilters) {
        return loadingContext.getStaticData().getPrioritiesByIds(_ids, _emergencyOnly, selectedFilters, getSortBy());
    }
}

/*
 * Describes which static-data type a filter lists and in what order, and turns that description
 * into loaded lists, database queries and a placeholder entry. The class object and the sort order
 * are its only state. Both are fixed at construction and written to and read from a parcel in the
 * same order, class first and then sort order, so the reading constructor must mirror
 * writeToParcel.
 */
package com.mibetro.common.ui.datasources.filters.filters;

import com.mibetro.common.Tools;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.utils.IdAndName;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.staticdata.StaticData;
import com.mibetro.corrigonet.staticdata.StaticDataManager;

import mibetro.enterprise.database.orm.QueryBuilder;

import java.util.List;

public class StaticDataFilterModel<T extends StaticData> implements MibetroParcelable {


    private final Class<T> _clazz;
    private final StaticDataManager.SortBy _sortBy;

    public StaticDataFilterModel(Class<T> clazz) {
        // When no sort order is given, SortBy.DisplayAs is used.
        this(clazz, StaticDataManager.SortBy.DisplayAs);
    }

    public StaticDataFilterModel(Class<T> clazz, StaticDataManager.SortBy sortBy) {
        _clazz = clazz;
        _sortBy = sortBy;
    }

    public StaticDataFilterModel(ParcelReader reader) {
        // Reads in the order writeToParcel writes: the class object first, then the sort order
        // cast back from a serializable.
        _clazz = reader.readSerializedClassObject();
        _sortBy = (StaticDataManager.SortBy) reader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcel) {
        parcel.writeSerializedClassObject(_clazz);
        parcel.writeSerializable(_sortBy);
    }

    public List<T> loadStaticDataList(DataSourceLoadingContext loadingContext, List<DataFilterImpl<?>> baseFilters) {
        // Delegates to the loading context's static-data store and passes the caller's base
        // filters and this model's sort order through unchanged.
        return loadingContext.getStaticData().getAll(_clazz, baseFilters, _sortBy);
    }

    public QueryBuilder<T, Integer> getQueryBuilder(DataSourceLoadingContext loadingContext) {
        return loadingContext.getDBHelper().queryBuilder(_clazz);
    }

    public LS getEmptyItemName() {
        return LS.fromResId(2131820889);
    }

    public T getEmptyItem(MibetroContext context) {
        // Builds a placeholder of the configured type with server id 0 and a display name taken
        // from getEmptyItemName(), resolved through the context, so overriding getEmptyItemName
        // also changes this entry's label.
        final T data = Tools.newInstance(_clazz);
        data.setServerId(0);
        data.setDisplayableName(context.getString(getEmptyItemName()));
        return data;
    }
    
    public IdAndName idAndNameFromStaticData(T staticData) {
        return new IdAndName(staticData);
    }

    public StaticDataManager.SortBy getSortBy() {
        return _sortBy;
    }
    
}

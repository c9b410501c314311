/*
 * Search-term variant of the name filter with a fixed title and a flag that chooses between the
 * instant and the normal search UI. The flag is parcelled after the name filter's state, and
 * createUIFilter picks the UI class from it.
 */
package com.mibetro.common.ui.datasources.filters.filters;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.FilterGeneratorFactory;
import com.mibetro.common.ui.datasources.filters.data.FilterBySearchPatternDataHolder;
import com.mibetro.common.ui.datasources.filters.db.DbFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.filters.BaseUiFilterBySearchTerm;
import com.mibetro.common.ui.filters.UiFilterBySearchTerm;
import com.mibetro.common.ui.filters.UiFilterBySearchTermForInstantSearch;

/** Filter by search term, optionally with instant search */
public class DataFilterBySearchTerm extends DataFilterByName {

    /**
     * Default XML attribute name for the search pattern; it is not used within this class.
     */
    public static String DEFAULT_SEARCH_PATTERN_XML_ATTRIBUTE = "p";

    private final boolean _instantSearch;

    public DataFilterBySearchTerm(boolean instantSearch, LS placeholder,
                                  FilterGeneratorFactory<FilterBySearchPatternDataHolder, OnlineFilterGenerator> onlineGenFactory,
                                  FilterGeneratorFactory<FilterBySearchPatternDataHolder, DbFilterGenerator> dbGenFactory) {
        // The title comes from a fixed resource id, so callers supply only the placeholder and the
        // factories.
        super(LS.fromResId(2131821385), placeholder, onlineGenFactory, dbGenFactory);
        _instantSearch = instantSearch;
    }
    
    /** Parcelable */
    public DataFilterBySearchTerm(ParcelReader parcel) {
        super(parcel);
        // Read after all the name filter's fields, matching writeToParcel.
        _instantSearch = parcel.readBool();
    }
    
    @Override
    public void writeToParcel(ParcelWriter parcel) {
        super.writeToParcel(parcel);
        parcel.writeBool(_instantSearch);
    }

    @Override
    public BaseUiFilterBySearchTerm createUIFilter() {
        // true selects UiFilterBySearchTermForInstantSearch and false selects
        // UiFilterBySearchTerm; both receive the same placeholder.
        return _instantSearch ?
            new UiFilterBySearchTermForInstantSearch(this, _placeholder) : 
                new UiFilterBySearchTerm(this, _placeholder);
    }
}

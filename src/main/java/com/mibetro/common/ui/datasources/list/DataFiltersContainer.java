package com.mibetro.common.ui.datasources.list;

import android.os.Parcel;

import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelAdapter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.settings.UserSettingsManager;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.CommonDataFiltersFactory;
import com.mibetro.common.ui.datasources.filters.DataFilter;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.filters.DataFilterUtils;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterBySearchTerm;
import com.mibetro.common.utils.CaseInsensitiveComparator;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.ui.filters.allwork.sort.DataFilterForSort;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import timber.log.Timber;

/**
 * Holds the main filters plus an optional search filter and an optional sort filter. It saves and
 * restores their state as a parcel or as JSON. The search filter is kept outside the main list.
 */
@SuppressWarnings("rawtypes")
public class DataFiltersContainer {
	private static final String TAG = "DataFiltersContainer";

	private List<DataFilterImpl<?>>		_mainFilters	= new ArrayList<DataFilterImpl<?>>();
	/** Any search is also implemented as a DataFilter but stored in _searchFilter */
	private DataFilterBySearchTerm		_searchFilter	= null;
	private DataFilterForSort			_sortFilter		= null;
	/**
	 * Set after a successful restore. Later restore calls then return true without reading
	 * anything, until resetStateRestored clears it.
	 */
	private boolean						_isStateRestored = false;

	public static DataFiltersContainer createMain(DataFilterImpl<?>... mainDataFilters) {
		// Arrays.asList gives a fixed-size view, but the constructor copies it into an ArrayList.
		return new DataFiltersContainer(Arrays.asList(mainDataFilters));
	}

	public static DataFiltersContainer createSearch() {
		return createSearch(null);
	}

	public static DataFiltersContainer createSearch(LS searchTermLabel) {
		return new DataFiltersContainer(Collections.<DataFilterImpl<?>>emptyList(),
				CommonDataFiltersFactory.createInstantSearchFilter(searchTermLabel));
	}

	public static DataFiltersContainer createStaticDataSearch() {
		return createStaticDataSearch(null);
	}

	public static DataFiltersContainer createStaticDataSearch(LS searchTermLabel) {
		return new DataFiltersContainer(Collections.<DataFilterImpl<?>>emptyList(),
				CommonDataFiltersFactory.createStaticDataInstantSearchFilter(searchTermLabel));
	}

	public DataFiltersContainer() {
	}

	public DataFiltersContainer(List<DataFilterImpl<?>> mainFilters) {
		this(mainFilters, null);
	}

	public DataFiltersContainer(List<DataFilterImpl<?>> mainFilters, DataFilterBySearchTerm searchFilter) {
		this(mainFilters, searchFilter, true);
	}

	public DataFiltersContainer(List<DataFilterImpl<?>> mainFilters, DataFilterBySearchTerm searchFilter, boolean isActive) {
		this(mainFilters, searchFilter, null, isActive);
	}

	/**
	 * Every filter passed in, including search and sort, gets the same active flag. Throws if
	 * mainFilters is null or already contains the search filter.
	 */
	public DataFiltersContainer(List<DataFilterImpl<?>> mainFilters, DataFilterBySearchTerm searchFilter, DataFilterForSort sortFilter, boolean isActive) {
		if (mainFilters == null) {
			throw new IllegalArgumentException("mainFilters is null");
		}
		// Copies the list so later changes to the caller's list do not reach this container.
		this._mainFilters = new ArrayList<DataFilterImpl<?>>(mainFilters);
		for (DataFilterImpl filter : _mainFilters) {
			filter.setActive(isActive);
		}

		this._searchFilter = searchFilter;
		if (_searchFilter != null) {
			searchFilter.setActive(isActive);
		}

		this._sortFilter = sortFilter;
		if (_sortFilter != null) {
			_sortFilter.setActive(isActive);
		}

        // If the search filter were also in the main list, getAllFilters would return it twice and
        // the parcel state would save it twice.
        if ((_searchFilter != null) && (_mainFilters.contains(_searchFilter))) {
            throw new IllegalStateException("_searchFilter should not be inside _mainFilters collection.");
        }
    }

	/**
	 * Returns all active main filters
	 */
	public List<DataFilterImpl<?>> getMainActiveFilters() {
		return _mainFilters.stream()
				.filter(DataFilter::isActive)
				.collect(Collectors.toList());
	}

	/**
	 * Returns all main filters including those inactive ones
	 */
	public List<DataFilterImpl<?>> getMainFilters() {
		// Returns the live list, not a copy.
		return _mainFilters;
	}

	public void setMainFilters(List<DataFilterImpl<?>> mainFilters) {
		this._mainFilters = mainFilters;
	}

	public DataFilterBySearchTerm getSearchFilter() {
		return _searchFilter;
	}

	public void setSearchFilter(DataFilterBySearchTerm searchFilter) {
		this._searchFilter = searchFilter;
	}

	public DataFilterForSort getSortFilter() {
		return _sortFilter;
	}

	/**
	 * Loads filters in getAllFilters order: the search filter first, then the main filters.
	 */
	public void loadData(boolean isRefresh, DataSourceLoadingContext loadingContext) throws Exception {
		for (DataFilterImpl<?> filter : getAllFilters()) {
			filter.loadData(isRefresh, loadingContext);
		}
	}

	public List<DataFilterImpl<?>> getAllActiveFilters() {
		return getAllFilters(false);
	}

	public List<DataFilterImpl<?>> getAllFilters() {
		return getAllFilters(true);
	}

	/**
	 * The search filter goes first, and only when it is present and either active or
	 * includeInactive is true. Main filters are added when active or when includeInactive is true.
	 */
	private List<DataFilterImpl<?>> getAllFilters(boolean includeInactive) {
		List<DataFilterImpl<?>> allFilters = new ArrayList<DataFilterImpl<?>>();

		if ((_searchFilter != null) && (includeInactive || _searchFilter.isActive())) {
			allFilters.add(_searchFilter);
		}

		for (DataFilterImpl filter : _mainFilters) {
			if (includeInactive || filter.isActive()) {
				allFilters.add(filter);
			}
		}

		return allFilters;
	}

	public boolean hasMainFiltersOrSortFilter() {
		// True for any main filter, active or not, or for a sort filter. The search filter does
		// not count.
		return !_mainFilters.isEmpty() || (_sortFilter != null);
	}

	public boolean isEmpty() {
		return DataFilterUtils.isEmpty(getAllActiveFilters());
	}

	/**
	 * Serialize filters into {@link ParcelWriter} stream
	 * 
	 * @param writer
	 * @param includeInactiveFilters
	 *            - <code>includeInactiveFilters</code> flag indicates whether to include
	 *            inactive filters into serial stream
	 */
	public void saveState(ParcelWriter writer, boolean includeInactiveFilters) {
		// Layout: main filter states, then a bool for the search filter followed by its state if
		// present, then the same for the sort filter. restoreState must read in exactly this
		// order.
		DataFilterUtils.saveFiltersState(writer, _mainFilters, includeInactiveFilters);

		boolean hasSearchFilterState = (_searchFilter != null);
		writer.writeBool(hasSearchFilterState);
		if (hasSearchFilterState) {
			DataFilterUtils.saveSingleFilterState(writer, _searchFilter, includeInactiveFilters);
		}

		boolean hasSortFilterState = (_sortFilter != null);
		writer.writeBool(hasSortFilterState);
		if (hasSortFilterState) {
			DataFilterUtils.saveSingleFilterState(writer, _sortFilter, includeInactiveFilters);
		}
	}

	/**
	 * De-serialize filters from @{@link ParcelReader} stream
	 * @param reader
	 * @param includeInactiveFilters
	 *            - <code>includeInactiveFilters</code> flag indicates whether to
	 *            include inactive filters into serial stream
	 * @return true if and only if successfully restored
	 **/
	public boolean restoreState(ParcelReader reader, boolean includeInactiveFilters) {
		// Second and later calls succeed without consuming anything from the reader.
		if (_isStateRestored) {
			Timber.d("Filters state is already restored from some other source.");
			return true;
		}

		if (!DataFilterUtils.restoreFiltersState(reader, _mainFilters, includeInactiveFilters)) {
			return false;
		}

		boolean hasSearchFilter = (_searchFilter != null);
		boolean hasSearchFilterState = reader.readBool();
		// A mismatch is only logged. Stored state is applied only when both the filter and its
		// saved state exist.
		if (hasSearchFilterState != hasSearchFilter) {
			Timber.i("hasSearchFilterState = " + hasSearchFilterState + " search filter = " + _searchFilter);
		}
		if (hasSearchFilter && hasSearchFilterState) {
			if (!DataFilterUtils.restoreSingleFilterState(reader, _searchFilter, includeInactiveFilters)) {
				return false;
			}
		}

		boolean hasSortFilter = (_sortFilter != null);
		boolean hasSortFilterState = reader.readBool();
		if (hasSortFilterState != hasSortFilter) {
			Timber.i("hasSortFilterState = " + hasSortFilterState + " sort filter = " + _sortFilter);
		}
		if (hasSortFilter && hasSortFilterState) {
			if (!DataFilterUtils.restoreSingleFilterState(reader, _sortFilter, includeInactiveFilters)) {
				return false;
			}
		}

		// Set only after every part restored, so a failed restore can be attempted again.
		_isStateRestored = true;
		return true;
	}

	/**
	 * Serialize to JSON
	 * @param writer JSON writer
	 */
	public void saveState(JsonNodeWriter writer) {
		// Main filters go under "filters", sorted case-insensitively by type name so the output
		// does not depend on list order. The search filter is not written. The sort filter goes
		// under "sorting" only when present.
		List<DataFilterImpl<?>> filters = new ArrayList<DataFilterImpl<?>>(_mainFilters);
		// sort filters by name
		Collections.sort(filters, new CaseInsensitiveComparator<DataFilterImpl<?>>(DataFilter::getFilterTypeName));

		ArrayList<JsonNode> filterStateNodes = new ArrayList<JsonNode>();
		DataFilterUtils.saveFiltersState(filterStateNodes, filters);
		writer.putNodes("filters", filterStateNodes);

		boolean hasSortFilterState = (_sortFilter != null);
		if (hasSortFilterState) {
			JsonNodeWriter sortFilterWriter = new JsonNodeWriter();
			DataFilterUtils.saveSortFilterState(sortFilterWriter, _sortFilter);
			writer.put("sorting", sortFilterWriter);
		}
	}

	/**
	 * De-serialize JSON
	 * @param reader JSON node reader
	 * @return true if and only if successfully restored
	 */
	public boolean restoreState(JsonNodeParser reader) {
		if (_isStateRestored) {
			Timber.d("Filters state is already restored from some other source.");
			return true;
		}

		JsonNode filtersNode = reader.getChildNodeParser("filters").getJsonNode();
		// Any shape other than an array throws rather than returning false.
		if (!filtersNode.isArray()) {
			throw new IllegalArgumentException("Array node expected");
		}
		// Passes a copy, so whatever the restore does to the list it is given leaves _mainFilters
		// unchanged.
		if (!DataFilterUtils.restoreFiltersState(filtersNode,  new ArrayList<DataFilterImpl<?>>(_mainFilters))) {
			return false;
		}

		boolean hasSortFilter = (_sortFilter != null);
		if (hasSortFilter) {
			// The search filter is never restored from JSON. Only the sort filter is, and only
			// when one exists.
			if (!DataFilterUtils.restoreSortFilterState(reader.getChildNodeParser("sorting"), _sortFilter)) {
				return false;
			}
		}

		_isStateRestored = true;
		return true;
	}

	/**
	 * Save filters state into specified user settings file
	 * @param userSettings User settings instance for saving to
	 * @param settingsKey Settings key name
	 */
	public void saveFiltersStateToSettings(UserSettingsManager userSettings, String settingsKey) {
		if (userSettings == null) {
			throw new IllegalArgumentException("settingsManager is null");
		}

		// A null key only logs and skips the save, while a null settings manager throws.
		if (settingsKey == null) {
			Timber.i("Skip saving filters state because key is empty");
			return;
		}

		// Inactive filters are saved too, matching restoreFiltersStateFromSettings, which reads
		// with the same flag.
		userSettings.setBytes(settingsKey, saveFiltersStateToByteArray(true));
	}

	/**
	 * Restore filters state from specified user settings file
	 * @param userSettings User settings instance for reading from
	 * @param settingsKey Settings key name
	 */
	public boolean restoreFiltersStateFromSettings(UserSettingsManager userSettings, String settingsKey) {
		if (userSettings == null) {
			throw new IllegalArgumentException("settingsManager is null");
		}
		if (settingsKey == null) {
			return false;
		}

		byte[] filtersStateBytes = userSettings.getBytes(settingsKey);
		// If getBytes returns null, the restore reports success and the filters keep their current
		// state.
		return restoreFiltersStateFromByteArray(filtersStateBytes, true);
	}

	/**
	 * Helper method for saving filter state to byte array and restore it later
	 * @return Byte buffer containing state data
	 */
	public byte[] saveFiltersStateToByteArray(boolean includeInactiveFilters) {
		// The parcel is recycled on success and on exception.
		Parcel parcel = Parcel.obtain();
		try {
			saveState(new ParcelAdapter(parcel), includeInactiveFilters);
			return parcel.marshall();
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * Restore filter state from a byte array
	 * @param buf Byte array containing filter state
	 */
	public boolean restoreFiltersStateFromByteArray(byte[] buf, boolean includeInactiveFilters) {
		Parcel parcel = Parcel.obtain();
		try {
			// Having no saved state is not an error: returns true and leaves the filters
			// unchanged. The finally block still recycles the parcel.
			if (buf == null) {
				Timber.i("No filters state to restore from");
				return true;
			}
			parcel.unmarshall(buf, 0, buf.length);
			// unmarshall leaves the position at the end of the data, so it must be rewound before
			// reading.
			parcel.setDataPosition(0);
			return restoreState(new ParcelAdapter(parcel), includeInactiveFilters);
		} catch (Exception ex) {
			Timber.e(ex, "Failed to restore filters state.");
			return false;
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * Helper method for saving filter state into JSON object
	 * @return JSON object serialized into a string representation
	 */
	public String saveFiltersStateToJson() {
		JsonNodeWriter writer = new JsonNodeWriter();
		saveState(writer);
		return writer.getRawJson();
	}

	/**
	 * Restore filter state JSON object JSON representation
	 * @param jsonStr Filters JSON string representation
	 * @return Result of deserialization
	 */
	public boolean restoreFiltersStateFromJson(String jsonStr) {
		// A null or empty string means nothing was saved and counts as success.
		if (StringTools.isEmpty(jsonStr)) {
			Timber.i("No filters state to restore from");
			return true;
		}
		return restoreState(new JsonNodeParser(jsonStr));
	}

	/**
	 * Get the user friendly names of all of the active filters
	 * @return Filter names references
	 */
	public LS[] getFiltersDisplayableNames() {
		// Only active main filters are listed. Search and sort filters never appear here.
		List<LS> names = new ArrayList<LS>();
		for (DataFilterImpl filter : _mainFilters) {
			if (filter.isActive()) {
				names.add(filter.getUiLabel());
			}
		}

		LS[] retVal = new LS[names.size()];
		names.toArray(retVal);
		return retVal;
	}

	/***
	 * Forces allowing of restoring filters state even if it was already done
	 */
	public void resetStateRestored() {
		_isStateRestored = false;
	}

	@Override
	public String toString() {
		return "DataFiltersContainer{" +
				"_mainFilters=" + _mainFilters +
				", _searchFilter=" + _searchFilter +
				", _sortFilter=" + _sortFilter +
				'}';
	}
}

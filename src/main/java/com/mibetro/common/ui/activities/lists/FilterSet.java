/*
 * Holds a named set of list filters plus a sort setting as a UI state saved to and loaded from
 * JSON. Each filter's data lives in a holder keyed by filter type name, and the sort setting lives
 * in its own holder. The set can capture holders from a live filter container and push cloned
 * holders back into one. It also tells whether a container matches it by comparing serialized
 * JSON.
 */
package com.mibetro.common.ui.activities.lists;

import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.jcservice.UiStateType;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.SerializationUtils;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.filters.FilterDataHolder;
import com.mibetro.common.ui.datasources.filters.FilterDataHolderFactory;
import com.mibetro.common.ui.datasources.filters.FilterType;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.state.UiStateDependencyId;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.corrigonet.ui.filters.allwork.sort.DataFilterForSort;
import com.mibetro.corrigonet.ui.filters.allwork.sort.FilterForSortDataHolder;

import mibetro.enterprise.database.orm.table.state.OrmUiStateDependencyObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import timber.log.Timber;

public class FilterSet implements UiStateType {

    private static final String TAG = "FilterSet";
    private String _id;
    private String _displayableName;
    /**
     * Keys are the filter type names written under "type" in JSON.
     */
    private Map<String, FilterDataHolder> _filterDataHolders = new HashMap<>();
    private FilterForSortDataHolder _sortFilterDataHolder;
    private FilterSetType _type;

    /**
     * Leaves id, name, type and sort holder null, with no filter holders.
     */
    public FilterSet() {
    }

    public FilterSet(FilterSetType type) {
        // Default sets get no id; every other type gets a fresh random UUID string.
        this._id = FilterSetType.DEFAULT == type ? null : UUID.randomUUID().toString();
        this._type = type;
    }

    private String _filterSetJsonString;

    @Override
    public void updateFromJson(JsonNodeParser nodeParser) throws UiStateParseException {
        _filterSetJsonString = nodeParser.getRawJson();
        _id = nodeParser.getString("id");
        // JSON only records whether a set is custom, so a loaded set is CUSTOM or STORED, never
        // DEFAULT.
        _type = nodeParser.getBoolean("isCustom") ? FilterSetType.CUSTOM : FilterSetType.STORED;
        _displayableName = nodeParser.getString("title");

        updateFiltersFromJson(nodeParser);
        updateSortingFromJson(nodeParser);
    }

    private void updateFiltersFromJson(JsonNodeParser nodeParser) throws UiStateParseException {
        // Each element of "filters" yields its key and its holder from the same node. The "type"
        // string picks the holder class through FilterType, and the node then fills that holder.
        _filterDataHolders = nodeParser.parseMap("filters",
                new JsonNodeParser.KeyFactory<String>() {
                    @Override
                    public String createKey(JsonNodeParser nodeParser) throws UiStateParseException {
                        return nodeParser.getString("type");
                    }
                }, new JsonNodeParser.ValueFactory<FilterDataHolder>() {
                    @Override
                    public FilterDataHolder createValue(JsonNodeParser nodeParser) throws UiStateParseException {
                        FilterDataHolder dataHolder = FilterDataHolderFactory.getInstance(FilterType.fromUiStateId(nodeParser.getString("type")));
                        dataHolder.updateFromJson(nodeParser);
                        return dataHolder;
                    }
                }
        );
    }


    private void updateSortingFromJson(JsonNodeParser nodeParser) throws UiStateParseException {
        _sortFilterDataHolder = new FilterForSortDataHolder();
        // Requires a "sorting" child node; the sort holder is recreated on every call rather than
        // updated in place.
        _sortFilterDataHolder.updateFromJson(nodeParser.getChildNodeParser("sorting"));
    }


    @Override
    public void fillJson(JsonNodeWriter nodeWriter) {
        nodeWriter.put("id", _id);
        nodeWriter.put("isCustom", isCustom());
        nodeWriter.put("title", _displayableName);

        fillFiltersJsonNode(nodeWriter);
        fillSortingJsonNode(nodeWriter);
    }

    private void fillFiltersJsonNode(JsonNodeWriter nodeWriter) {
        List<String> filterTypes = new ArrayList<>(_filterDataHolders.keySet());
        // Sorting the type names makes the output independent of HashMap iteration order, which
        // isSameFiltersAndSorting needs because it compares raw JSON strings.
        Collections.sort(filterTypes, String.CASE_INSENSITIVE_ORDER);
        List filters = filterTypes.stream().map(filterType -> {
            FilterDataHolder dataHolder = _filterDataHolders.get(filterType);
            JsonNodeWriter jsonNodeWriter = new JsonNodeWriter();
            // The type key is written before the holder's own fields, matching what
            // updateFiltersFromJson reads back.
            jsonNodeWriter.put("type", filterType);
            dataHolder.fillJson(jsonNodeWriter);
            return jsonNodeWriter.getData();
        }).collect(Collectors.toList());
        nodeWriter.putNodes("filters", filters);
    }

    private void fillSortingJsonNode(JsonNodeWriter nodeWriter) {
        JsonNodeWriter jsonNodeWriter = new JsonNodeWriter();
        _sortFilterDataHolder.fillJson(jsonNodeWriter);
        nodeWriter.put("sorting", jsonNodeWriter);
    }

    @Override
    public void fillDependencyIds(List<UiStateDependencyId> dependencyIdToAssociate) {
        // Dependencies come only from the filter holders; the sort holder takes no part here or in
        // the two methods below.
        for (FilterDataHolder dataHolder : _filterDataHolders.values()) {
            dataHolder.fillDependencyIds(dependencyIdToAssociate);
        }
    }

    @Override
    public void fillDependencyObjects(List<OrmUiStateDependencyObject> dependencyObjects) {
        for (FilterDataHolder dataHolder : _filterDataHolders.values()) {
            dataHolder.fillDependencyObjects(dependencyObjects);
        }
    }

    @Override
    public void updateFromDependencyObjects(Map<UiStateDependencyId, OrmUiStateDependencyObject> idToObjectMap) {
        for (FilterDataHolder dataHolder : _filterDataHolders.values()) {
            dataHolder.updateFromDependencyObjects(idToObjectMap);
        }
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    /**
     * Every main filter gets a parcel clone of the holder stored for its type, so later UI edits
     * leave this set unchanged. The sort filter is handled the same way when present. Any
     * exception is logged and yields false, without undoing filters already changed.
     */
    public boolean restoreDataHolders(DataFiltersContainer filtersContainer) {
        try {
            for (DataFilterImpl f : filtersContainer.getMainFilters()) {
                FilterDataHolder filterDataHolder = SerializationUtils.cloneViaParcel(_filterDataHolders.get(f.getFilterTypeName()));
                restoreSingleDataHolder(f, filterDataHolder);
            }
            DataFilterForSort sortFilter = filtersContainer.getSortFilter();
            if (sortFilter != null) {
                FilterForSortDataHolder filterForSortDH = SerializationUtils.cloneViaParcel(_sortFilterDataHolder);
                restoreSingleDataHolder(sortFilter, filterForSortDH);
            }
        } catch (Exception e) {
            Timber.e(e, "Failed restoring data holders for filter set:%s", this);
            return false;
        }
        return true;
    }

    private void restoreSingleDataHolder(DataFilterImpl filterToRestore, FilterDataHolder filterDataHolder) {
        // The enabled state becomes null here, while a stored holder replaces the filter's own and
        // enables it.
        if (filterDataHolder == null) {
            //use existing dataHolder, because object was not changed in FilterSet at all
            filterToRestore.getDataHolder().clear();
            filterToRestore.setEnabledFromUi(null);
        } else {
            filterToRestore.setDataHolder(filterDataHolder);
            filterToRestore.setEnabledFromUi(true);
        }
    }

    /**
     * Copies references, not clones, so both sets share one holder map and its holders; id, name
     * and type stay unchanged.
     */
    public void setDataAndDataHolders(FilterSet filterSet) {
        this._filterSetJsonString = filterSet._filterSetJsonString;
        this._filterDataHolders = filterSet._filterDataHolders;
        this._sortFilterDataHolder = filterSet._sortFilterDataHolder;
    }

    public void setDataAndDataHolders(DataFiltersContainer filtersContainer) {
        _filterDataHolders = new HashMap<>();
        // Only active main filters are captured, each as a clone so later UI changes do not reach
        // the set.
        for (DataFilterImpl dataFilter : filtersContainer.getMainActiveFilters()) {
            _filterDataHolders.put(dataFilter.getFilterTypeName(), SerializationUtils.cloneViaParcel(dataFilter.getDataHolder()));
        }
        DataFilterForSort sortFilter = filtersContainer.getSortFilter();
        // Unlike restoreDataHolders, this requires the container to have a sort filter whose
        // holder is a FilterForSortDataHolder.
        _sortFilterDataHolder = SerializationUtils.cloneViaParcel((FilterForSortDataHolder) sortFilter.getDataHolder());

        JsonNodeWriter stateWriter = new JsonNodeWriter();
        // Regenerates the stored JSON from the new holders, including the current id, custom flag
        // and title.
        fillJson(stateWriter);
        _filterSetJsonString = stateWriter.getRawJson();
    }

    /**
     * Compares only the filters and sorting nodes, so sets that differ just in name still match.
     * The string comparison is exact, so the container's JSON must use the same key order and
     * layout.
     */
    public boolean isSameFiltersAndSorting(DataFiltersContainer filtersContainer) {
        String filtersStateJson = filtersContainer.saveFiltersStateToJson();

        JsonNodeWriter filterSetWriter = new JsonNodeWriter();
        fillFiltersJsonNode(filterSetWriter);
        fillSortingJsonNode(filterSetWriter);

        return filtersStateJson.equals(filterSetWriter.getRawJson());
    }

    public LS getDisplayableName() {
        // A custom set without a name falls back to a resource string; other sets use their name
        // as is, even when null.
        if (isCustom() && _displayableName == null) {
            return LS.fromResId(2131821360);
        }
        return LS.fromString(_displayableName);
    }

    public void setDisplayableName(String displayableName) {
        _displayableName = displayableName;
    }

    public FilterSetType getType() {
        return _type;
    }

    public void setType(FilterSetType type) {
        _type = type;
    }

    public boolean isCustom() {
        return FilterSetType.CUSTOM == _type;
    }

    public boolean isDefault() {
        return FilterSetType.DEFAULT == _type;
    }

    @Override
    public String toString() {
        return "FilterSet{" +
                "_id='" + _id + '\'' +
                ", _displayableName='" + _displayableName + '\'' +
                ", _type=" + _type +
                '}';
    }
}

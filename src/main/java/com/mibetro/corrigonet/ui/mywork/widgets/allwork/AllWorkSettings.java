/*
 * Holds the settings of the all-work widget. On top of the base view style, color scheme and
 * active categories, it keeps a flag for showing filter descriptions, saved filter data holders
 * keyed by filter type, and four threshold values. The same state is written three ways, each in a
 * fixed order: to a parcel, to JSON, and as dependency ids and objects forwarded to every filter
 * holder. restoreDataHolders pushes the saved holders back into a live filters container.
 */
package com.mibetro.corrigonet.ui.mywork.widgets.allwork;

import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.filters.FilterDataHolder;
import com.mibetro.common.ui.datasources.filters.FilterDataHolderFactory;
import com.mibetro.common.ui.datasources.filters.FilterType;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.state.UiStateDependencyId;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.ui.filters.DataFiltersFactory;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCountWidgetSettings;
import com.mibetro.corrigonet.ui.mywork.widgets.mywork.ColorScheme;
import com.mibetro.corrigonet.ui.mywork.widgets.mywork.ViewStyle;

import mibetro.enterprise.database.orm.table.state.OrmUiStateDependencyObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import timber.log.Timber;

public class AllWorkSettings extends BaseWoCountWidgetSettings<AllWorkCategory> {
    private static final String TAG = "AllWorkSettings";

    /**
     * These defaults are applied only by the four-argument constructor. The no-argument
     * constructor, which WidgetSettings.getInstance uses, leaves all four values at 0 and the
     * filter map empty.
     */
    public static final int DEFAULT_FLAGGED_COUNT = 1;
    public static final int DEFAULT_ON_HOLD_COUNT = 1;
    public static final int DEFAULT_OVERDUE_PERCENT = 75;
    public static final int DEFAULT_EMERGENCY_PERCENT = 75;

    private boolean _showFiltersDescr;
    /**
     * Keys are filter type names. They must equal the "type" value written to JSON and the
     * filter's getFilterTypeName, or restoreDataHolders finds no holder.
     */
    private HashMap<String, FilterDataHolder> _filterDataHolders = new HashMap<>();
    private int _flaggedCount;
    private int _onHoldCount;
    private int _overduePercent;
    private int _emergencyPercent;

    public AllWorkSettings() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: super fields, the flag, the
     * map, overdue, emergency, flagged, on hold. Any reordering shifts every later value.
     */
    public AllWorkSettings(ParcelReader parcel) {
        super(parcel);
        _showFiltersDescr = parcel.readBool();
        _filterDataHolders = parcel.readMibetroParcelableHashMap();
        _overduePercent = parcel.readInt();
        _emergencyPercent = parcel.readInt();
        _flaggedCount = parcel.readInt();
        _onHoldCount = parcel.readInt();
    }

    public AllWorkSettings(ViewStyle viewStyle, ColorScheme colorScheme, List<AllWorkCategory> activeCategories, boolean showFiltersDescr) {
        super(viewStyle, colorScheme, activeCategories);
        _showFiltersDescr = showFiltersDescr;
        _overduePercent = DEFAULT_OVERDUE_PERCENT;
        _emergencyPercent = DEFAULT_EMERGENCY_PERCENT;
        _flaggedCount = DEFAULT_FLAGGED_COUNT;
        _onHoldCount = DEFAULT_ON_HOLD_COUNT;
    }

    @Override
    public void writeToParcel(ParcelWriter parcel) {
        super.writeToParcel(parcel);
        parcel.writeBool(_showFiltersDescr);
        parcel.writeMibetroParcelableHashMap(_filterDataHolders);
        parcel.writeInt(_overduePercent);
        parcel.writeInt(_emergencyPercent);
        parcel.writeInt(_flaggedCount);
        parcel.writeInt(_onHoldCount);

    }

    /**
     * The key order here feeds getHash, so keep it stable. Filters are written between the
     * description flag and the thresholds.
     */
    @Override
    public void fillJson(JsonNodeWriter jsonWriter) {
        super.fillJson(jsonWriter);
        jsonWriter.put("showFiltersDescription", _showFiltersDescr);
        fillFiltersJson(jsonWriter);
        jsonWriter.put("overduePercent", _overduePercent);
        jsonWriter.put("emergencyPercent", _emergencyPercent);
        jsonWriter.put("flaggedCount", _flaggedCount);
        jsonWriter.put("onHoldCount", _onHoldCount);
    }

    /**
     * A HashMap's iteration order is not fixed, so keys are sorted case-insensitively first. This
     * gives identical JSON, and so an identical hash, for equal filter sets. Each array element is
     * the filter's own JSON plus a "type" entry holding its map key.
     */
    private void fillFiltersJson(JsonNodeWriter jsonWriter) {
        final ArrayList<String> keys = new ArrayList<>(_filterDataHolders.keySet());
        Collections.sort(keys, String.CASE_INSENSITIVE_ORDER);
        jsonWriter.putNodes("filters",
                keys.stream().map(key -> {
                    FilterDataHolder filter = _filterDataHolders.get(key);
                    JsonNodeWriter filterSettingsJson = new JsonNodeWriter();
                    filterSettingsJson.put("type", key);
                    filter.fillJson(filterSettingsJson);
                    return filterSettingsJson.getData();

                })
                        .collect(Collectors.toList()));
    }


    /**
     * Reads the same keys fillJson writes. Any UiStateParseException from the super call, the
     * filters or the category parsing propagates to the caller.
     */
    @Override
    public void updateFromJson(JsonNodeParser jsonParser) throws UiStateParseException {
        super.updateFromJson(jsonParser);
        _showFiltersDescr = jsonParser.getBoolean("showFiltersDescription");
        updateFiltersFromJson(jsonParser);
        _overduePercent = jsonParser.getInteger("overduePercent");
        _emergencyPercent = jsonParser.getInteger("emergencyPercent");
        _flaggedCount = jsonParser.getInteger("flaggedCount");
        _onHoldCount = jsonParser.getInteger("onHoldCount");
    }

    /**
     * Replaces the whole map rather than merging. "type" is read twice per element: once as the
     * map key, and once to choose the holder class through FilterType and the factory. The holder
     * then fills itself from the same node.
     */
    private void updateFiltersFromJson(JsonNodeParser jsonParser) throws UiStateParseException {
        _filterDataHolders = new HashMap<>(jsonParser.parseMap("filters",
                new JsonNodeParser.KeyFactory<String>() {
                    @Override
                    public String createKey(JsonNodeParser jsonParser) throws UiStateParseException {
                        return jsonParser.getString("type");
                    }
                },
                new JsonNodeParser.ValueFactory<FilterDataHolder>() {

                    @Override
                    public FilterDataHolder createValue(JsonNodeParser jsonParser) throws UiStateParseException {
                        FilterType filterType = FilterType.fromUiStateId(jsonParser.getString("type"));
                        FilterDataHolder dataHolder = FilterDataHolderFactory.getInstance(filterType);
                        dataHolder.updateFromJson(jsonParser);
                        return dataHolder;
                    }
                }));
    }

    /**
     * Super entries come first, then each holder's. Holder order follows HashMap iteration, so it
     * is not sorted.
     */
    @Override
    public void fillDependencyIds(List<UiStateDependencyId> dependencyIds) {
        super.fillDependencyIds(dependencyIds);
        for (FilterDataHolder filterDH : _filterDataHolders.values())
            filterDH.fillDependencyIds(dependencyIds);
    }

    @Override
    public void fillDependencyObjects(List<OrmUiStateDependencyObject> dependencyObjects) {
        super.fillDependencyObjects(dependencyObjects);
        for (FilterDataHolder filterDH : _filterDataHolders.values())
            filterDH.fillDependencyObjects(dependencyObjects);
    }

    @Override
    public void updateFromDependencyObjects(Map<UiStateDependencyId, OrmUiStateDependencyObject> depObjectsMap) {
        super.updateFromDependencyObjects(depObjectsMap);
        for (FilterDataHolder filterDH : _filterDataHolders.values())
            filterDH.updateFromDependencyObjects(depObjectsMap);
    }

    /**
     * Builds fresh scope, work order type and priority filters from the factory without reading
     * this object's fields. Saved holders are applied separately through restoreDataHolders.
     */
    public AllWorkWidgetFilters createDataFilters() {
        return new AllWorkWidgetFilters(
                DataFiltersFactory.createFilterByScopeForAllWorkWidget(),
                DataFiltersFactory.createFilterByWoTypesForAllWorkWidget(),
                DataFiltersFactory.createFilterByPrioritiesForAllWorkWidget()
        );
    }

    @Override
    public AllWorkCategory getCategoryByUiStateId(String uiStateId) throws UiStateParseException {
        return AllWorkCategory.fromUiStateId(uiStateId);
    }

    @Override
    public LS getDefaultDisplayableName() {
        return LS.fromResId(R.string.all_work_widget_name);
    }

    //Accessors --------------------------


    public boolean isShowFiltersDescr() {
        return _showFiltersDescr;
    }

    public void setShowFiltersDescr(boolean val) {
        _showFiltersDescr = val;
    }

    /**
     * Keeps the caller's map reference itself, so later changes the caller makes to it show here.
     */
    public void setFilterDataHolders(HashMap<String, FilterDataHolder> filtersHolders) {
        _filterDataHolders = filtersHolders;
    }

    /**
     * Main filters with no saved holder are left as they are. Any exception is logged and yields
     * false, but filters updated before the failure keep their changes.
     */
    public boolean restoreDataHolders(DataFiltersContainer filtersContainer) {
        try {
            for (DataFilterImpl filter : filtersContainer.getMainFilters())
                restoreSingleDataHolder(filter, _filterDataHolders.get(filter.getFilterTypeName()));
        } catch (Exception e) {
            Timber.e(e, "Failed restoring data holders for filter set:%s", this);
            return false;
        }
        return true;
    }

    /**
     * The filter is switched on from the UI only when a holder was saved for its type.
     */
    private void restoreSingleDataHolder(DataFilterImpl filter, FilterDataHolder dataHolder) {
        if (dataHolder != null) {
            filter.setDataHolder(dataHolder);
            filter.setEnabledFromUi(true);
        }
    }

    public int getFlaggedCount() {
        return _flaggedCount;
    }

    public void setFlaggedCount(int val) {
        _flaggedCount = val;
    }

    public int getOnHoldCount() {
        return _onHoldCount;
    }

    public void setOnHoldCount(int val) {
        _onHoldCount = val;
    }


    /**
     * The threshold setters store any int unchanged. The only defaults are 75 for both percents
     * and 1 for both counts, set in the four-argument constructor.
     */
    public int getOverduePercent() {
        return _overduePercent;
    }

    public void setOverduePercent(int val) {
        _overduePercent = val;
    }

    public int getEmergencyPercent() {
        return _emergencyPercent;
    }

    public void setEmergencyPercent(int val) {
        _emergencyPercent = val;
    }

}

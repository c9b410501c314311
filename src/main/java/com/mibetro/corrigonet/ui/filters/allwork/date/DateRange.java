/*
 * Holds a start and an end date as longs, where zero means that bound is not set, plus the range
 * type the user chose. A parcel carries all three fields unchanged. JSON UI state stores the type
 * and each set bound as a date without time. Reading JSON widens the bounds to the start and end
 * of their days, so a restored range covers whole days.
 */
package com.mibetro.corrigonet.ui.filters.allwork.date;

import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.jcservice.UiStateType;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.state.UiStateDependencyId;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.common.utils.tools.DateTools;

import mibetro.enterprise.database.orm.table.state.OrmUiStateDependencyObject;

import java.util.List;
import java.util.Map;

/**
 * Date range with start date and end date.
 * Additionally, saves type of a date range, selected by user
 */
public class DateRange implements MibetroParcelable, UiStateType {
    /**
     * The public constructors always set CUSTOM; only setType, the parcel or JSON replace it.
     */
    private DateRangeType _type;
    /**
     * Zero means no lower bound, and isEmpty and fillJson both treat zero as unset.
     */
    private long _startDate;
    private long _endDate;

    public DateRange() {
        // Both bounds at zero give an empty range.
        this(0, 0);
    }

    public DateRange(long startDate, long endDate) {
        _type = DateRangeType.CUSTOM;
        _startDate = startDate;
        _endDate = endDate;
    }

    private DateRange(ParcelReader parcelReader) {
        // Fields are read in the order writeToParcel writes them: type, then start, then end.
        // Changing one order without the other corrupts the restored range.
        _type = (DateRangeType)parcelReader.readSerializable();
        _startDate = parcelReader.readLong();
        _endDate = parcelReader.readLong();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeSerializable(_type);
        parcelWriter.writeLong(_startDate);
        parcelWriter.writeLong(_endDate);
    }

    @Override
    public void fillJson(JsonNodeWriter jsonWriter) {
        jsonWriter.put("type", _type.getUiStateId());
        JsonNodeWriter valueWriter = new JsonNodeWriter();
        // Unset bounds are left out of the value node, and updateFromJson reads a missing key back
        // as zero.
        if (_startDate > 0) {
            valueWriter.putDateWithoutTime("startDate", _startDate);
        }
        if (_endDate > 0) {
            valueWriter.putDateWithoutTime("endDate", _endDate);
        }
        jsonWriter.put("value", valueWriter);
    }

    @Override
    public void updateFromJson(JsonNodeParser jsonParser) throws UiStateParseException {
        // An unknown type id makes fromUiStateId throw before any field of this range is changed.
        _type = DateRangeType.fromUiStateId(jsonParser.getString("type"));
        JsonNodeParser valueParser = jsonParser.getChildNodeParser("value");
        long startDate = valueParser.getDateWithoutTime("startDate", 0);
        long endDate = valueParser.getDateWithoutTime("endDate", 0);
        // Bounds are widened to whole days, so an end date that falls on some afternoon restores
        // as the end of that day and includes every record on it. Zero stays zero, so an unset
        // bound remains unset.
        _startDate = startDate == 0 ? 0 : DateTools.getStartOfDay(startDate);
        _endDate = endDate == 0 ? 0 : DateTools.getEndOfDay(endDate);
    }

    public DateRangeType getType() {
        return _type;
    }

    public void setType(DateRangeType dateRangeType) {
        this._type = dateRangeType;
    }

    public long getStartDate() {
        return _startDate;
    }

    public void setStartDate(long startDate) {
        this._startDate = startDate;
    }

    public long getEndDate() {
        return _endDate;
    }

    public void setEndDate(long endDate) {
        this._endDate = endDate;
    }

    /**
     * Only both bounds at zero count as empty; a range with one bound set still filters on that
     * bound alone.
     */
    public boolean isEmpty() {
        return _startDate == 0 && _endDate == 0;
    }

    //-----------------------------------------------------------------------------------------
    // DependsOnUiState implementation
    // Date filters don't have any dependencies on UIState

    @Override
    public void fillDependencyIds(List<UiStateDependencyId> dependencyIds) {
    }

    @Override
    public void fillDependencyObjects(List<OrmUiStateDependencyObject> dependencies) {
    }

    @Override
    public void updateFromDependencyObjects(Map<UiStateDependencyId, OrmUiStateDependencyObject> uiStateDependencyIdMap) {
    }
}

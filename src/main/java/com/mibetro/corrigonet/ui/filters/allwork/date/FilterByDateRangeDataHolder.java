/*
 * Keeps the DateRange that a date filter works on and carries it through parcels and JSON UI
 * state, on top of the base holder's own data. An empty range is stored in JSON as a null value
 * and read back as a fresh empty range. The JSON, empty-constructor and clear paths all leave a
 * DateRange object in place, never null.
 */
package com.mibetro.corrigonet.ui.filters.allwork.date;

import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.FilterDataHolder;
import com.mibetro.common.ui.state.UiStateParseException;
import com.fasterxml.jackson.databind.node.NullNode;

/**
 * FDH for filter by any dates range
 */
public class FilterByDateRangeDataHolder extends FilterDataHolder {
    private DateRange _dateRange;

    public FilterByDateRangeDataHolder() {
        _dateRange = new DateRange();
    }

    public FilterByDateRangeDataHolder(ParcelReader parcelReader) {
        // The base class's data is read first, mirroring writeToParcel, which writes the base data
        // before the range.
        super(parcelReader);
        _dateRange = (DateRange) parcelReader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeMibetroParcelable(_dateRange);
    }

    @Override
    public void fillJson(JsonNodeWriter jsonWriter) {
        super.fillJson(jsonWriter);
        if (_dateRange.isEmpty()) {
            // An empty range is marked with a JSON null rather than an object with no dates, so
            // updateFromJson can skip parsing it.
            jsonWriter.put("value", NullNode.getInstance());
        }
        else {
            JsonNodeWriter dateRangeWriter = new JsonNodeWriter();
            _dateRange.fillJson(dateRangeWriter);
            jsonWriter.put("value", dateRangeWriter);
        }
    }

    @Override
    public void updateFromJson(JsonNodeParser jsonParser) throws UiStateParseException {
        super.updateFromJson(jsonParser);
        JsonNodeParser valueParser = jsonParser.getChildNodeParser("value");
        // Starting from a fresh range means a null value leaves the range empty instead of keeping
        // the one held before.
        _dateRange = new DateRange();
        if (!valueParser.isNullNode()) {
            _dateRange.updateFromJson(valueParser);
        }
    }

    @Override
    public boolean isEmpty() {
        return _dateRange.isEmpty();
    }

    @Override
    public void clear() {
        _dateRange = new DateRange();
    }

    public DateRange getDateRange() {
        return _dateRange;
    }

    public void setDateRange(DateRange dateRange) {
        this._dateRange = dateRange;
    }
}

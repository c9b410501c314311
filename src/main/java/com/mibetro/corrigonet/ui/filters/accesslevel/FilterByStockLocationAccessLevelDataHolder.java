/*
 * Holds the selected StockLocationAccessLevel for the access-level filter. It restores a value
 * from a ui state id through the enum's lookup, and it rejects JSON in both directions.
 */
package com.mibetro.corrigonet.ui.filters.accesslevel;

import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.filters.data.FilterByEnumDataHolder;
import com.mibetro.common.ui.state.UiStateParseException;

public class FilterByStockLocationAccessLevelDataHolder extends FilterByEnumDataHolder<StockLocationAccessLevel> {

    public FilterByStockLocationAccessLevelDataHolder(StockLocationAccessLevel dd) {
        super(dd);
    }

    private FilterByStockLocationAccessLevelDataHolder(ParcelReader p) {
        super(p);
    }

    /**
     * An id that matches no constant, such as "readonly" in lower case, makes the lookup throw
     * UiStateParseException.
     */
    public StockLocationAccessLevel getValueByUiStateId(String uiStateId) throws UiStateParseException {
        return StockLocationAccessLevel.fromUiStateId(uiStateId);
    }

    /**
     * Every call throws, so this holder can't be written to JSON.
     */
    public void fillJson(JsonNodeWriter nodeWriter) {
        throw new RuntimeException("Json serialization not supported");
    }

    /**
     * Every call throws as well, so no JSON is ever read back into this holder.
     */
    public void updateFromJson(JsonNodeParser nodeParser) throws UiStateParseException {
        throw new RuntimeException("Json serialization not supported");
    }
}

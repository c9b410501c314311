/*
 * Single-selection holder specialised to IdAndName objects, which can travel in parcels but not in
 * UI-state JSON.
 */
package com.mibetro.common.ui.datasources.filters.data;

import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.common.utils.IdAndName;

public class IdAndNameDataHolder extends ObjectWithIdDataHolder<IdAndName> {

    public IdAndNameDataHolder() {}
    private IdAndNameDataHolder(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public IdAndName createEmptyObjectWithId() {
        return new IdAndName();
    }


    @Override
    public void fillJson(JsonNodeWriter jsonNodeWriter) {
        throw new RuntimeException("Json serialization not supported");
    }

    @Override
    public void updateFromJson(JsonNodeParser jsonNodeParser) throws UiStateParseException {
        throw new RuntimeException("Json serialization not supported");
    }
}

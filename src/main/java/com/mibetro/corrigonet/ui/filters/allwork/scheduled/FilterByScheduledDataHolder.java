/*
 * Turns a saved UI-state id back into a Scheduled constant for the enum data holder. An id that
 * matches no constant fails with UiStateParseException. The default passed in may be null, meaning
 * nothing is chosen.
 */
package com.mibetro.corrigonet.ui.filters.allwork.scheduled;

import androidx.annotation.NonNull;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.filters.data.FilterByEnumDataHolder;
import com.mibetro.common.ui.state.UiStateParseException;

public class FilterByScheduledDataHolder extends FilterByEnumDataHolder<Scheduled> {
    public FilterByScheduledDataHolder(Scheduled defVal) {
        super(defVal);
    }

    private FilterByScheduledDataHolder(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public Scheduled getValueByUiStateId(@NonNull String uiStateId) throws UiStateParseException {
        return Scheduled.fromUiStateId(uiStateId);
    }
}

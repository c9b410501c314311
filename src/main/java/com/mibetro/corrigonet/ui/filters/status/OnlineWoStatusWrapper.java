/*
 * Wraps one or more OnlineWoStatus values under a single display name, so that a group can be
 * shown and parcelled as one item. A parcel holds the status list first and then the name, and the
 * two are read back in that same order.
 */
package com.mibetro.corrigonet.ui.filters.status;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

import java.util.Arrays;
import java.util.List;

public class OnlineWoStatusWrapper implements MibetroParcelable, Displayable {
    private final List<OnlineWoStatus> _statuses;
    private final LS _displayableName;

    public OnlineWoStatusWrapper(OnlineWoStatus status) {
        // The single-status form takes its display name from the status itself.
        _statuses = Arrays.asList(status);
        _displayableName = status.getDisplayableName();
    }

    /**
     * The caller supplies the name, and it need not match any of the wrapped statuses.
     */
    public OnlineWoStatusWrapper(LS displayableName, OnlineWoStatus... statuses) {
        _statuses = Arrays.asList(statuses);
        _displayableName = displayableName;
    }

    private OnlineWoStatusWrapper(ParcelReader parcelReader) {
        _statuses = parcelReader.readSerializableList();
        _displayableName = (LS) parcelReader.readSerializable();
    }

    public static OnlineWoStatusWrapper createEmptyItem() {
        return new OnlineWoStatusWrapper(OnlineWoStatus.ALL);
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeSerializableList(_statuses);
        parcelWriter.writeSerializable(_displayableName);
    }

    @Override
    public LS getDisplayableName() {
        return _displayableName;
    }

    public List<OnlineWoStatus> getStatuses() {
        return _statuses;
    }

    public boolean isEmpty() {
        // A wrapper is empty only when its list equals exactly [ALL]. A wrapper holding ALL with
        // other statuses is not empty, and neither is one with an empty list.
        return _statuses.equals(createEmptyItem().getStatuses());
    }
}

/*
 * Describes a selectable server: its ServerType, an optional display name, a URL and a region. The
 * region is stored as NocServerRegion's integer code and turned back into the enum on each read.
 * writeToParcel writes type, name, url and region in that order, and the private ParcelReader
 * constructor reads them back in the same order. The class is also Serializable.
 */
package com.mibetro.corrigonet.jcservice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.data.NocServerRegion;
import com.mibetro.corrigonet.ui.settings.ServerType;

import java.io.Serializable;

public class NocServer implements MibetroParcelable, Displayable, Serializable {

    private final ServerType _type;
    private final LS _displayableName;
    private final String _url;
    private final int _region; // NocServerRegion.getCode

    /**
     * Non-parcelable constructor
     *
     * @param url server URL
     */
    public NocServer(@NonNull ServerType type, @NonNull String url) {
        // Leaves the display name null and the region UNKNOWN.
        this(type, null, url, NocServerRegion.UNKNOWN);
    }

    public NocServer(@NonNull ServerType type, @Nullable LS displayableDetailedName, @NonNull String url, @NonNull NocServerRegion region) {
        _type = type;
        _displayableName = displayableDetailedName;
        _url = url;
        _region = region.getCode();
    }

    /**
     * Reads fields in the order writeToParcel writes them; changing one order without the other
     * misreads every field after the change.
     */
    private NocServer(@NonNull ParcelReader parcelReader) {
        _type = (ServerType) parcelReader.readSerializable();
        //noinspection ConstantConditions
        _displayableName = (LS) parcelReader.readSerializable();
        _url = parcelReader.readString();
        _region = parcelReader.readInt();
    }

    @Override
    public void writeToParcel(ParcelWriter dest) {
        dest.writeSerializable(_type);
        dest.writeSerializable(_displayableName);
        dest.writeString(_url);
        dest.writeInt(_region);
    }

    public ServerType getType() {
        return _type;
    }

    public String getUrl() {
        return _url;
    }

    /**
     * Decodes the stored code through valueOfCode on each call.
     */
    public NocServerRegion getRegion() {
        return NocServerRegion.valueOfCode(_region);
    }

    /**
     * Null for servers built with the two-argument constructor.
     */
    @Override
    public LS getDisplayableName() {
        return _displayableName;
    }
}

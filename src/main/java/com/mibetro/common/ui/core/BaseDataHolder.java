package com.mibetro.common.ui.core;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

/**
 * Base of parcelable UI data. It holds only the dirty flag, and that flag is always the first
 * value in its parcel.
 */
public class BaseDataHolder implements MibetroParcelable {
    private boolean _isDirty = false;

    public BaseDataHolder() {
    }

    /**
     * Constructor that initializes this data holder from a {@link ParcelReader}
     */
    public BaseDataHolder(ParcelReader p) {
        // Must mirror writeToParcel: the dirty flag is read first, before any subclass data.
        _isDirty = p.readBool();
    }


    /**
     * Copy constructor
     */
    public BaseDataHolder(BaseDataHolder source) {
        this._isDirty = source._isDirty;
    }

    @Override
    public void writeToParcel(ParcelWriter p) {
        p.writeBool(_isDirty);
    }

    @Override
    public BaseDataHolder clone() {
        // Builds a plain BaseDataHolder, so a subclass that does not override clone loses its own
        // fields in the copy.
        return new BaseDataHolder(this);
    }

    /**
     * Returns true if this holder is marked as dirty
     */
    public boolean isDirty() {
        return _isDirty;
    }

    /**
     * Set the value of the isDirty field (see {@link BaseDataHolder#isDirty})
     */
    public void setDirty(boolean val) {
        _isDirty = val;
    }
}

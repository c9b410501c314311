package com.mibetro.common.serialization;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Keys go through writeSerializable and values through writeMibetroParcelable, so a null value is
 * stored as a null class name and reads back as null.
 */
public class SerializableMibetroParcelableHashMapWrapper<KeyT extends Serializable, T extends MibetroParcelable> extends BaseParcelableHashMapWrapper<KeyT, T> {

    public SerializableMibetroParcelableHashMapWrapper(HashMap<KeyT, T> inner) {
        super(inner);
    }

    // Invoked reflectively when reading from a parcel
    private SerializableMibetroParcelableHashMapWrapper(ParcelReader parcel) {
        super(parcel);
    }

    @Override
    public void writeKey(ParcelWriter parcel, KeyT key) {
        parcel.writeSerializable(key);
    }

    @Override
    public void writeValue(ParcelWriter parcel, T value) {
        parcel.writeMibetroParcelable(value);
    }

    @Override
    public KeyT readKey(ParcelReader parcel) {
        return parcel.readSerializable();
    }

    @Override
    public T readValue(ParcelReader parcel) {
        return parcel.readMibetroParcelable();
    }
}

/*
 * Carries a list of Serializable elements as a MibetroParcelable.
 * ParcelAdapter.writeSerializableList wraps a list in this class, and each element is written with
 * writeSerializable, so start and end markers frame every element.
 */
package com.mibetro.common.serialization;

import java.io.Serializable;
import java.util.List;

public class SerializableListWrapper<T extends Serializable> extends BaseParcelableListWrapper<T> {

    public SerializableListWrapper(List<T> inner) {
        super(inner);
    }

    // Invoked reflectively when reading from a parcel
    private SerializableListWrapper(ParcelReader parcel) {
        super(parcel);
    }

    @Override
    public void writeElem(ParcelWriter parcel, T elem) {
        parcel.writeSerializable(elem);
    }

    @Override
    public T readElem(ParcelReader parcel) {
        return parcel.readSerializable();
    }
}

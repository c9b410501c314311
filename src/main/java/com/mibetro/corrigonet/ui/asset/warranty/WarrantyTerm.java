/*
 * Holds a warranty term as an amount plus an interval type and writes both to a parcel. The
 * private ParcelReader constructor reads them back in the same order, so the two must change
 * together.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class WarrantyTerm implements MibetroParcelable {
    /**
     * No range check is made; any int, including zero or a negative value, is stored as given.
     */
    private int _amount;
    private WarrantyIntervalType _type;

    public WarrantyTerm(int amount, WarrantyIntervalType type) {
        this._amount = amount;
        this._type = type;
    }

    private WarrantyTerm(ParcelReader in) {
        this._amount = in.readInt();
        this._type = (WarrantyIntervalType) in.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        out.writeInt(_amount);
        out.writeSerializable(_type);
    }

    public int getAmount() {
        return _amount;
    }

    public void setAmount(int amount) {
        this._amount = amount;
    }

    public WarrantyIntervalType getType() {
        return _type;
    }

    public void setType(WarrantyIntervalType type) {
        this._type = type;
    }
}

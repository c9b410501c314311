/*
 * Holds a warranty contact's name and address as a parcelable value. Either field may be null. The
 * setters replace the values in place.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class WarrantyContactDataHolder implements MibetroParcelable {
    private String _name;
    private String _address;

    public WarrantyContactDataHolder() {
    }

    public WarrantyContactDataHolder(String name, String address) {
        _name = name;
        _address = address;
    }

    /**
     * Reads the name before the address, matching writeToParcel. Changing one order without the
     * other swaps the two values.
     */
    private WarrantyContactDataHolder(ParcelReader in) {
        _name = in.readString();
        _address = in.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        out.writeString(_name);
        out.writeString(_address);
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getAddress() {
        return _address;
    }

    public void setAddress(String address) {
        _address = address;
    }

}

/*
 * Parcelled values carry no keys, so only the order of writes and reads ties the stored values to
 * the fields.
 */
package com.mibetro.common.serialization;

/**
 * An object that writes its own state as a bare sequence into a ParcelWriter. It is read back by
 * ParcelAdapter.readMibetroParcelable, which calls the class's (possibly private) constructor
 * taking a ParcelReader; that constructor must read the values in the order written here.
 */
public interface MibetroParcelable {
    void writeToParcel(ParcelWriter writer);
}

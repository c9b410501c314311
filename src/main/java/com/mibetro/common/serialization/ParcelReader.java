/*
 * Declares the read half of the positional parcel format that ParcelAdapter implements. The parcel
 * stores no field names, so each call must match, in order and in kind, the ParcelWriter call that
 * wrote the value.
 */
package com.mibetro.common.serialization;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface ParcelReader {
    byte readByte();

    <T extends MibetroParcelable> T readMibetroParcelable();

    <T extends MibetroParcelable> List<T> readTypedList();

    <T extends Serializable> List<T> readSerializableList();

    ArrayList<String> readStringArrayList();

    String[] readStringArray();

    List<Integer> readIntegerList();

    <T extends Parcelable> T readParcelable();

    <T extends Serializable> T readSerializable();

    Bundle readBundle();

    Parcel readParcel();

    boolean readBool();

    char readChar();

    int readInt();

    /**
     * Unlike readInt, this can return null, because the value was written with a type tag.
     */
    Integer readNullableInt();

    long readLong();

    Long readNullableLong();

    float readFloat();

    double readDouble();

    String readString();

    <T> Class<T> readSerializedClassObject();

    SparseBooleanArray readSparseBooleanArray();

    <KeyT extends Serializable, T extends MibetroParcelable> HashMap<KeyT, T> readMibetroParcelableHashMap();
}

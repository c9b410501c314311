/*
 * Declares the write half of the positional parcel format, implemented by ParcelAdapter. The order
 * of calls is the format itself, so every write needs a ParcelReader call of the same kind, in the
 * same position.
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

public interface ParcelWriter {
    void writeByte(byte value);

    /**
     * A null object is accepted and is stored as a null class name.
     */
    void writeMibetroParcelable(MibetroParcelable parcelable);

    <T extends MibetroParcelable> void writeTypedList(List<T> value);

    <T extends Serializable> void writeSerializableList(List<T> value);

    void writeStringArrayList(ArrayList<String> value);

    void writeStringArray(String[] value);

    void writeIntegerList(List<Integer> value);

    /**
     * The second argument is the flags value passed on to Parcel.writeParcelable.
     */
    void writeParcelable(Parcelable paramParcelable, int paramInt);

    void writeSerializable(Serializable value);

    void writeBundle(Bundle value);

    void writeParcel(Parcel value);

    void writeBool(boolean value);

    void writeChar(char value);

    void writeInt(int value);

    /**
     * Accepts null, unlike writeInt, at the cost of a type tag before each value.
     */
    void writeNullableInt(Integer value);

    void writeLong(long value);

    void writeNullableLong(Long value);

    void writeFloat(float value);

    void writeDouble(double value);

    void writeString(String value);

    <T> void writeSerializedClassObject(Class<T> clazz);

    void writeSparseBooleanArray(SparseBooleanArray value);

    <KeyT extends Serializable, T extends MibetroParcelable> void writeMibetroParcelableHashMap(HashMap<KeyT, T> map);
}

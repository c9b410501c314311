/*
 * Typed setters keyed by name, matching BundleReader method for method; each put sets the key that
 * the matching get must use.
 */
package com.mibetro.common.serialization;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keyed writes into a bundle (MibetroBundle). MibetroParcelable values and nested bundleable state are
 * stored in wrapped form, so they must be read back with the matching BundleReader getters.
 */
public interface BundleWriter {
    void putBoolean(String key, boolean value);

    void putByte(String key, byte value);

    void putChar(String key, char value);

    void putShort(String key, short value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    void putString(String key, String value);

    void putCharSequence(String key, CharSequence value);

    /**
     * Android Parcelable values are stored as they are, unlike the MibetroParcelable values below.
     */
    void putParcelable(String key, Parcelable value);

    void putParcelableArray(String key, Parcelable[] value);

    void putParcelableArrayList(String key, ArrayList<? extends Parcelable> value);

    <T extends MibetroParcelable> void putMibetroParcelableList(String key, List<T> value);

    void putSparseParcelableArray(String key, SparseArray<? extends Parcelable> value);

    void putIntegerArrayList(String key, ArrayList<Integer> value);

    void putStringArrayList(String key, ArrayList<String> value);

    void putSerializable(String key, Serializable value);

    void putBooleanArray(String key, boolean[] value);

    void putByteArray(String key, byte[] value);

    void putShortArray(String key, short[] value);

    void putCharArray(String key, char[] value);

    void putIntArray(String key, int[] value);

    void putLongArray(String key, long[] value);

    void putFloatArray(String key, float[] value);

    void putDoubleArray(String key, double[] value);

    void putStringArray(String key, String[] value);

    /**
     * Nests a plain Bundle under the key, which getBundle returns.
     */
    void putBundle(String key, Bundle value);

    /**
     * Stores the value in its writeToParcel form, so getMibetroParcelable must read it back, using
     * the class's ParcelReader constructor.
     */
    void putMibetroParcelable(String key, MibetroParcelable value);

    <T> void putSerializedClassObject(String key, Class<T> value);

    /**
     * Has the bundleable write its state into its own nested bundle under the key;
     * readMibetroBundleableState restores it into an existing instance.
     */
    void writeMibetroBundleableState(String key, MibetroBundleable bundleable);

    <T extends MibetroBundleable> void writeListStateToBundle(String key, List<T> list);
}

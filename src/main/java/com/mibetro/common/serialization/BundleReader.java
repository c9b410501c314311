/*
 * Typed getters keyed by name, one for each put method of BundleWriter. A value must be read with
 * the getter that matches how it was written.
 */
package com.mibetro.common.serialization;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keyed reads from a bundle (MibetroBundle), the counterpart of BundleWriter.
 */
public interface BundleReader {
    boolean getBoolean(String key);

    /**
     * The two-argument forms take a value to use in place of a missing one; the one-argument
     * primitive forms have no such parameter.
     */
    boolean getBoolean(String key, boolean defaultValue);

    byte getByte(String key);

    /**
     * Unlike the other defaulted getters, this one returns a boxed Byte, while its one-argument
     * form returns a primitive.
     */
    Byte getByte(String key, byte defaultValue);

    char getChar(String key);

    char getChar(String key, char defaultValue);

    short getShort(String key);

    short getShort(String key, short defaultValue);

    int getInt(String key);

    int getInt(String key, int defaultValue);

    long getLong(String key);

    long getLong(String key, long defaultValue);

    float getFloat(String key);

    float getFloat(String key, float defaultValue);

    double getDouble(String key);

    double getDouble(String key, double defaultValue);

    String getString(String key);

    CharSequence getCharSequence(String key);

    Bundle getBundle(String key);

    <T extends Parcelable> T getParcelable(String key);

    <T extends Parcelable> ArrayList<T> getParcelableArrayList(String key);

    <T extends MibetroParcelable> List<T> getMibetroParcelableList(String key);

    <T extends Parcelable> SparseArray<T> getSparseParcelableArray(String key);

    <T extends Serializable> T getSerializable(String key);

    ArrayList<Integer> getIntegerArrayList(String key);

    ArrayList<String> getStringArrayList(String key);

    boolean[] getBooleanArray(String key);

    byte[] getByteArray(String key);

    short[] getShortArray(String key);

    char[] getCharArray(String key);

    int[] getIntArray(String key);

    long[] getLongArray(String key);

    float[] getFloatArray(String key);

    double[] getDoubleArray(String key);

    String[] getStringArray(String key);

    <T> Class<T> getSerializedClassObject(String key);

    <T extends MibetroParcelable> T getMibetroParcelable(String key);

    /**
     * Restores the state of an object the caller has already created from the nested state stored
     * under key; it pairs with writeMibetroBundleableState.
     */
    void readMibetroBundleableState(String key, MibetroBundleable bundleable);

    <T extends MibetroBundleable> void readListStateFromBundle(String key, List<T> list);
}

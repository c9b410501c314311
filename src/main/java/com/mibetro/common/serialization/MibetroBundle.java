/*
 * Lets callers save and restore state through one object that implements both BundleReader and
 * BundleWriter over a single required Bundle. Custom types take two routes: a MibetroParcelable is
 * boxed in a MibetroParcelableWrapper and stored as an Android Parcelable, while a
 * MibetroBundleable writes its state into a fresh child Bundle stored under the key. Getters for
 * custom types cast what they find, so each key must be read with the counterpart of the put that
 * stored it. Lists of bundleables are spread over numbered keys built from the caller's key.
 */
package com.mibetro.common.serialization;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Adapter over an Android Bundle that serves as both reader and writer. Most calls delegate
 * directly. MibetroParcelable values, lists of them and nested bundleable state are wrapped so
 * they fit into the Bundle.
 */
public class MibetroBundle implements BundleReader, BundleWriter {

    /**
     * Uses the runtime class's simple name, so a subclass gets its own name here.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * The caller's Bundle is kept by reference, so every put here is visible in that Bundle and
     * every get reads its current contents.
     */
    private final Bundle _bundle;

    /**
     * Rejecting null here lets every delegating method call _bundle without its own null check.
     */
    public MibetroBundle(Bundle bundle) {
        if (bundle == null) {
            throw new IllegalArgumentException("bundle is null");
        }

        _bundle = bundle;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        _bundle.putBoolean(key, value);
    }

    @Override
    public void putByte(String key, byte value) {
        _bundle.putByte(key, value);
    }

    @Override
    public void putChar(String key, char value) {
        _bundle.putChar(key, value);
    }

    @Override
    public void putShort(String key, short value) {
        _bundle.putShort(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        _bundle.putInt(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        _bundle.putLong(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        _bundle.putFloat(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        _bundle.putDouble(key, value);
    }

    @Override
    public void putString(String key, String value) {
        _bundle.putString(key, value);
    }

    @Override
    public void putCharSequence(String key, CharSequence value) {
        _bundle.putCharSequence(key, value);
    }

    @Override
    public void putParcelable(String key, Parcelable value) {
        _bundle.putParcelable(key, value);
    }

    @Override
    public void putParcelableArray(String key, Parcelable[] value) {
        _bundle.putParcelableArray(key, value);
    }

    @Override
    public void putParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        _bundle.putParcelableArrayList(key, value);
    }

    /**
     * The list is wrapped in a MibetroParcelableListWrapper and stored through
     * putMibetroParcelable. Read it back with getMibetroParcelableList, not
     * getParcelableArrayList.
     */
    @Override
    public <T extends MibetroParcelable> void putMibetroParcelableList(String key, List<T> value) {
        // A null list is still wrapped; the list wrapper writes count -1 and
        // getMibetroParcelableList then returns null.
        putMibetroParcelable(key, new MibetroParcelableListWrapper<>(value));
    }

    @Override
    public void putSparseParcelableArray(String key, SparseArray<? extends Parcelable> value) {
        _bundle.putSparseParcelableArray(key, value);
    }

    @Override
    public void putIntegerArrayList(String key, ArrayList<Integer> value) {
        _bundle.putIntegerArrayList(key, value);
    }

    @Override
    public void putStringArrayList(String key, ArrayList<String> value) {
        _bundle.putStringArrayList(key, value);
    }

    @Override
    public void putSerializable(String key, Serializable value) {
        // The check runs before the put, so if it throws, the Bundle is left unchanged.
        SerializationUtils.assertGoodSerializable(value);
        _bundle.putSerializable(key, value);
    }

    @Override
    public void putBooleanArray(String key, boolean[] value) {
        _bundle.putBooleanArray(key, value);
    }

    @Override
    public void putByteArray(String key, byte[] value) {
        _bundle.putByteArray(key, value);
    }

    @Override
    public void putShortArray(String key, short[] value) {
        _bundle.putShortArray(key, value);
    }

    @Override
    public void putCharArray(String key, char[] value) {
        _bundle.putCharArray(key, value);
    }

    @Override
    public void putIntArray(String key, int[] value) {
        _bundle.putIntArray(key, value);
    }

    @Override
    public void putLongArray(String key, long[] value) {
        _bundle.putLongArray(key, value);
    }

    @Override
    public void putFloatArray(String key, float[] value) {
        _bundle.putFloatArray(key, value);
    }

    @Override
    public void putDoubleArray(String key, double[] value) {
        _bundle.putDoubleArray(key, value);
    }

    @Override
    public void putStringArray(String key, String[] value) {
        _bundle.putStringArray(key, value);
    }

    @Override
    public void putBundle(String key, Bundle value) {
        _bundle.putBundle(key, value);
    }

    /**
     * Stores the value inside a MibetroParcelableWrapper, an Android Parcelable.
     * getMibetroParcelable unwraps it again.
     */
    @Override
    public void putMibetroParcelable(String key, MibetroParcelable value) {
        // A new wrapper is made on each call; a second put under the same key replaces the earlier
        // wrapper.
        _bundle.putParcelable(key, new MibetroParcelableWrapper<>(value));
    }

    @Override
    public boolean getBoolean(String key) {
        // The one-argument primitive getters return Bundle's zero default, false or 0, when the
        // key is missing or holds another type.
        return _bundle.getBoolean(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return _bundle.getBoolean(key, defaultValue);
    }

    @Override
    public byte getByte(String key) {
        return _bundle.getByte(key);
    }

    @Override
    public Byte getByte(String key, byte defaultValue) {
        // The form that takes a default returns a boxed Byte, as Bundle does, unlike the
        // one-argument form above.
        return _bundle.getByte(key, defaultValue);
    }

    @Override
    public char getChar(String key) {
        return _bundle.getChar(key);
    }

    @Override
    public char getChar(String key, char defaultValue) {
        return _bundle.getChar(key, defaultValue);
    }

    @Override
    public short getShort(String key) {
        return _bundle.getShort(key);
    }

    @Override
    public short getShort(String key, short defaultValue) {
        return _bundle.getShort(key, defaultValue);
    }

    @Override
    public int getInt(String key) {
        return _bundle.getInt(key);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return _bundle.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key) {
        return _bundle.getLong(key);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return _bundle.getLong(key, defaultValue);
    }

    @Override
    public float getFloat(String key) {
        return _bundle.getFloat(key);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return _bundle.getFloat(key, defaultValue);
    }

    @Override
    public double getDouble(String key) {
        return _bundle.getDouble(key);
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        return _bundle.getDouble(key, defaultValue);
    }

    @Override
    public String getString(String key) {
        return _bundle.getString(key);
    }

    @Override
    public CharSequence getCharSequence(String key) {
        return _bundle.getCharSequence(key);
    }

    @Override
    public Bundle getBundle(String key) {
        return _bundle.getBundle(key);
    }

    @Override
    public <T extends Parcelable> T getParcelable(String key) {
        // T is inferred from the caller's assignment, so a type mismatch throws ClassCastException
        // at the caller, not here.
        return _bundle.getParcelable(key);
    }

    public Parcelable[] getParcelableArray(String key) {
        return _bundle.getParcelableArray(key);
    }

    @Override
    public <T extends Parcelable> ArrayList<T> getParcelableArrayList(String key) {
        return _bundle.getParcelableArrayList(key);
    }

    /**
     * The key must hold a value stored by putMibetroParcelableList. Otherwise the cast or the
     * getInner call fails.
     */
    @Override
    public <T extends MibetroParcelable> List<T> getMibetroParcelableList(String key) {
        // getMibetroParcelable removes the outer wrapper; getInner then returns the stored list,
        // or null if a null list was stored.
        return ((MibetroParcelableListWrapper<T>)getMibetroParcelable(key)).getInner();
    }

    @Override
    public <T extends Parcelable> SparseArray<T> getSparseParcelableArray(String key) {
        return _bundle.getSparseParcelableArray(key);
    }

    @Override
    public <T extends Serializable> T getSerializable(String key) {
        // The cast is unchecked because T is erased; a wrong type throws ClassCastException where
        // the caller assigns the result.
        return (T)_bundle.getSerializable(key);
    }

    @Override
    public ArrayList<Integer> getIntegerArrayList(String key) {
        return _bundle.getIntegerArrayList(key);
    }

    @Override
    public ArrayList<String> getStringArrayList(String key) {
        return _bundle.getStringArrayList(key);
    }

    @Override
    public boolean[] getBooleanArray(String key) {
        return _bundle.getBooleanArray(key);
    }

    @Override
    public byte[] getByteArray(String key) {
        return _bundle.getByteArray(key);
    }

    @Override
    public short[] getShortArray(String key) {
        return _bundle.getShortArray(key);
    }

    @Override
    public char[] getCharArray(String key) {
        return _bundle.getCharArray(key);
    }

    @Override
    public int[] getIntArray(String key) {
        return _bundle.getIntArray(key);
    }

    @Override
    public long[] getLongArray(String key) {
        return _bundle.getLongArray(key);
    }

    @Override
    public float[] getFloatArray(String key) {
        return _bundle.getFloatArray(key);
    }

    @Override
    public double[] getDoubleArray(String key) {
        return _bundle.getDoubleArray(key);
    }

    @Override
    public String[] getStringArray(String key) {
        return _bundle.getStringArray(key);
    }

    @Override
    public <T> void putSerializedClassObject(String key, Class<T> value) {
        // Only the binary name is stored; a nested class such as a.Outer.Inner is stored as
        // a.Outer$Inner, which Class.forName accepts on the way back.
        putString(key, value.getName());
    }

    @Override
    public <T> Class<T> getSerializedClassObject(String key) {
        // If the key is missing, className is null and Class.forName throws NullPointerException,
        // which the catch below does not handle.
        String className = getString(key);

        try {
            // Class.forName resolves through this class's loader and also initializes the class if
            // it is not yet initialized.
            return (Class<T>)Class.forName(className);
        } catch (ClassNotFoundException e) {
            Timber.d("Can't find class '" + className + "' for key '" + key + "'.");
            // The checked exception is wrapped in an unchecked one, so callers need not declare it
            // but a missing class still fails the read.
            throw new RuntimeException(e);
        }
    }

    /**
     * The key must hold a value stored by putMibetroParcelable. Any other Parcelable fails the
     * cast.
     */
    @Override
    public <T extends MibetroParcelable> T getMibetroParcelable(String key) {
        // If the key is missing, getParcelable returns null, the cast passes, and getInner throws
        // NullPointerException.
        return ((MibetroParcelableWrapper<T>)getParcelable(key)).getInner();
    }

    @Override
    public void readMibetroBundleableState(String key, MibetroBundleable bundleable) {
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        if (bundleable == null) {
            throw new IllegalArgumentException("bundleable is null");
        }

        // Each bundleable's state lives in its own child Bundle, so its keys cannot clash with the
        // parent's keys.
        final Bundle bundle = _bundle.getBundle(key);

        // A missing child Bundle is only logged, and the bundleable keeps whatever state it
        // already had.
        if (bundle == null) {
            Timber.d("Bundle for key '" + key + "' was not found");
            return;
        }

        // The child is wrapped in a new MibetroBundle, so the bundleable reads its state through
        // the same API that wrote it.
        bundleable.readStateFromBundle(new MibetroBundle(bundle));
    }

    @Override
    public void writeMibetroBundleableState(String key, MibetroBundleable bundleable) {
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        if (bundleable == null) {
            throw new IllegalArgumentException("bundleable is null");
        }

        // A fresh Bundle is filled first and stored only afterwards, so an exception inside
        // writeStateToBundle leaves the old entry under the key in place.
        final Bundle bundle = new Bundle();
        bundleable.writeStateToBundle(new MibetroBundle(bundle));
        // putBundle replaces any child Bundle already under this key rather than merging with it.
        _bundle.putBundle(key, bundle);
    }

    @Override
    public <T extends MibetroBundleable> void readListStateFromBundle(String key, List<T> list) {
        // Items map to positional keys key_list_0, key_list_1 and so on. The list must hold the
        // same items in the same order as when written. Items beyond the written count find no
        // bundle and stay unchanged.
        int count = 0;
        // For key rows and three items, the reads use rows_list_0, rows_list_1 and rows_list_2; a
        // null list throws NullPointerException at the loop.
        for (T i : list) {
            readMibetroBundleableState(key + "_list_" + count, i);
            count++;
        }
    }

    @Override
    public <T extends MibetroBundleable> void writeListStateToBundle(String key, List<T> list) {
        // Writes under key_list_0, key_list_1 and so on by position, matching
        // readListStateFromBundle. Writing a shorter list later leaves older higher-numbered
        // entries in place.
        int count = 0;
        // An empty list writes nothing, so reading it back finds no entries and changes no items.
        for (T i : list) {
            writeMibetroBundleableState(key + "_list_" + count, i);
            count++;
        }
    }
}

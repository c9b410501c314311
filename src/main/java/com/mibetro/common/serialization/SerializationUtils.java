/*
 * Static helpers that turn objects into byte arrays and back, using one of three encodings. A
 * MibetroBundleable goes through a Bundle under a fixed key. A MibetroParcelable goes through
 * ParcelAdapter's marker format. A Serializable uses Java object streams. Plain Android
 * Parcelables use Parcel directly, with no markers. Each encoder has a matching decoder, and bytes
 * from one encoding can only be read by its own decoder.
 */
package com.mibetro.common.serialization;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.mibetro.common.Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.util.List;

import timber.log.Timber;

public class SerializationUtils {
    private static final String TAG = SerializationUtils.class.getSimpleName();

    /**
     * Package-private so that ParcelAdapter resolves every class it reads through this same
     * loader.
     */
    static final ClassLoader DEFAULT_CLASS_LOADER = SerializationUtils.class.getClassLoader();
    private static final String STATE_KEY = "__state__";

    /**
     * The state is placed in a Bundle under STATE_KEY, and the whole Bundle is flattened to bytes.
     * readBundleableState unpacks it under the same key.
     */
    public static byte[] getBundleableState(MibetroBundleable bundleable) {
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(getBundleWithMibetroBundleable(bundleable, STATE_KEY));
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    public static Bundle getBundleWithMibetroBundleable(MibetroBundleable bundleable, String key) {
        Bundle result = new Bundle(DEFAULT_CLASS_LOADER);
        new MibetroBundle(result).writeMibetroBundleableState(key, bundleable);
        return result;
    }

    public static void readBundleableState(byte[] bytes, MibetroBundleable util) {
        // Null bytes leave the target object unchanged instead of throwing.
        if (bytes == null) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // The position is reset to 0 because unmarshall leaves it at the end of the data, and
        // readBundle would otherwise find nothing to read.
        parcel.setDataPosition(0);
        Bundle bundle = parcel.readBundle(DEFAULT_CLASS_LOADER);
        fillMibetroBundleFromBundle(util, bundle, STATE_KEY);
        parcel.recycle();
    }

    public static void fillMibetroBundleFromBundle(MibetroBundleable util, Bundle bundle, String key) {
        new MibetroBundle(bundle).readMibetroBundleableState(key, util);
    }




    public static <T extends Serializable> byte[] getSerializableState(T obj) {
        byte[] bytes;
        // Null input gives null bytes, which readSerializableState maps back to null.
        if (obj == null) {
            return null;
        }
        ObjectOutputStream output = null;
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        try {
            output = new ObjectOutputStream(bs);
            output.writeObject(obj);
            // The stream is closed before toByteArray so that buffered object data is flushed into
            // bs. The finally block then only covers the failure path.
            output.close();
            bytes = bs.toByteArray();
        } catch (IOException ex) {
            Timber.e(ex, "Failed to serialize %s", obj);
            throw new RuntimeException(ex);
        } finally {
            Tools.closeSafe(output);
        }
        return bytes;
    }

    /**
     * Any exception becomes null, so a null result does not tell a failed read apart from null
     * input.
     */
    public static <T extends Serializable> T readSerializableStateSafe(byte[] serialized) {
        try {
            return readSerializableState(serialized);
        } catch (Exception e) {
            Timber.e(e, "Failed to deserialize %s", serialized);
            return null;
        }
    }

    public static <T extends Serializable> T readSerializableState(byte[] serialized) throws IOException {
        T t;
        if (serialized == null) {
            return null;
        }
        ObjectInputStream oos = null;
        ByteArrayInputStream baos = new ByteArrayInputStream(serialized);
        try {
            oos = new ObjectInputStream(baos);
            //noinspection unchecked
            t = (T)oos.readObject();
            oos.close();
        } catch (ClassNotFoundException e) {
            Timber.e(e, "ClassNotFoundException to deserialize %s", serialized);
            throw new RuntimeException(e);
        } finally {
            Tools.closeSafe(oos);
        }
        return t;
    }


    /**
     * Builds a deep copy by writing the object with ParcelAdapter and reading it back, so the copy
     * is rebuilt from its class name.
     */
    public static <T extends MibetroParcelable> T cloneViaParcel(T obj) {
        if (obj == null) {
            return null;
        }
        return getParcelableFromState(getParcelableState(obj));
    }


    /**
     * A null object is allowed and produces the bytes of a null class name, which
     * getParcelableFromState turns back into null.
     */
    public static byte[] getParcelableState(MibetroParcelable object) {
        Parcel parcel = Parcel.obtain();
        ParcelAdapter comfortableParcel = new ParcelAdapter(parcel);
        comfortableParcel.writeMibetroParcelable(object);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    @SuppressWarnings({"unchecked", "WeakerAccess"})
    public static <T extends MibetroParcelable> T getParcelableFromState(byte[] serialized) {
        T result;
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(serialized, 0, serialized.length);
        parcel.setDataPosition(0);
        ParcelAdapter comfortableParcel = new ParcelAdapter(parcel);
        result = (T) comfortableParcel.readMibetroParcelable();
        parcel.recycle();
        return result;
    }

    /**
     * No length or marker is written around the bytes, so the reading side must be given exactly
     * these bytes and nothing more.
     */
    public static void writeToStream(OutputStream stream, MibetroParcelable parcelable) throws IOException {
        stream.write(getParcelableState(parcelable));
    }

    public static <T extends MibetroParcelable> T readMibetroParcelableFromStream(InputStream inputStream) throws IOException {
        // Every byte returned by Tools.readAllFromStream is treated as one object's state.
        return getParcelableFromState(Tools.readAllFromStream(inputStream));
    }

    /**
     * This is a plain Parcel.writeParcelable with flags 0 and no ParcelAdapter markers. Its output
     * cannot be read by getParcelableFromState, and the reverse also fails.
     */
    public static byte[] getAndroidParcelableState(Parcelable object) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(object, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    public static <T extends Parcelable> T getAndroidParcelableFromState(byte[] serialized) {
        T result;
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(serialized, 0, serialized.length);
        parcel.setDataPosition(0);
        // This is the same loader as DEFAULT_CLASS_LOADER.
        ClassLoader classLoader = SerializationUtils.class.getClassLoader();

        //noinspection unchecked
        result = (T) parcel.readParcelable(classLoader);
        parcel.recycle();
        return result;
    }

    public static void writeToStream(OutputStream stream, Parcelable parcelable) throws IOException {
        stream.write(getAndroidParcelableState(parcelable));
    }

    public static <T extends Parcelable> T readParcelableFromStream(InputStream inputStream) throws IOException {
        return getAndroidParcelableFromState(Tools.readAllFromStream(inputStream));
    }


    /**
     * Writing and reading both use the captured list object and STATE_KEY.
     */
    public static MibetroBundleable createBundleableListWrapper(final List<? extends MibetroBundleable> list) {
        return new MibetroBundleable() {
            @Override
            public void writeStateToBundle(BundleWriter bundle) {
                bundle.writeListStateToBundle(STATE_KEY, list);
            }

            @Override
            public void readStateFromBundle(BundleReader bundle) {
                bundle.readListStateFromBundle(STATE_KEY, list);
            }
        };
    }

    public static void assertGoodSerializable(Serializable object) {
        if (object == null) {
            return;
        }
        Class<? extends Serializable> clazz = object.getClass();
        // Rejects classes that are nested and not static, such as a non-static member class,
        // because their instances are tied to an enclosing instance. Null and top-level classes
        // pass.
        if (clazz.getEnclosingClass() != null && !Modifier.isStatic(clazz.getModifiers())) {
            throw new IllegalStateException("Can't serialize non-static inner class '" + clazz.getName() + "': " + object);
        }
    }
}

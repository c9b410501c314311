/*
 * Reads and writes values in a shared Android Parcel, in matching pairs, through the ParcelReader
 * and ParcelWriter interfaces. Scalars and strings go straight to the parcel. Composite values
 * (Parcelable, Serializable, Bundle and nested Parcel) are framed by start and end marker longs
 * that are checked on read. A MibetroParcelable is stored as its class name followed by a framed
 * body, and is rebuilt by loading that class and constructing it with this adapter. Lists and maps
 * are wrapped in MibetroParcelable wrapper classes, so reads must happen in the same order and
 * with the same types as the writes.
 */
package com.mibetro.common.serialization;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

import com.mibetro.common.Tools;
import com.mibetro.common.utils.tools.StringTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class ParcelAdapter implements ParcelReader, ParcelWriter {
    /**
     * Composite values are written between these two markers. A reader that has drifted out of
     * step with the writer then fails at the next marker check, instead of going on to decode the
     * wrong bytes.
     */
    private static final long OBJECT_START_MAGIC = 0x12345678;
    private static final long OBJECT_END_MAGIC = 0xfedcba09;
    private final String TAG = getClass().getSimpleName();

    /**
     * All methods share this parcel's data position, and each read or write moves it forward. One
     * call reading more or fewer bytes than its writer wrote shifts every later read.
     */
    private final Parcel _parcel;


    public ParcelAdapter(Parcel parcel) {
        _parcel = parcel;
    }

    private void writeObjectStartMagic() {
        this._parcel.writeLong(OBJECT_START_MAGIC);
    }

    private void writeObjectEndMagic() {
        this._parcel.writeLong(OBJECT_END_MAGIC);
    }

    private void readAndAssertObjectStart() {
        readAndAssertObjectStart(null);
    }

    /**
     * typeName only adds detail to the error message. The check is the same when it is null or
     * empty.
     */
    private void readAndAssertObjectStart(String typeName) {
        long objectStartHeader = this._parcel.readLong();
        if (OBJECT_START_MAGIC != objectStartHeader) {
            String errorMessage = "Parcel read error: object start header is missing. Actual = 0x" +
                    Long.toHexString(objectStartHeader) + ". dataPosition = " + this._parcel.dataPosition();
            if (!StringTools.isEmpty(typeName)) {
                errorMessage += " typeName = '" + typeName + "'";
            }
            throw new IllegalStateException(errorMessage);
        }
    }

    private void readAndAssertObjectEnd() {
        readAndAssertObjectEnd(null);
    }

    private void readAndAssertObjectEnd(String typeName) {
        long objectEndHeader = this._parcel.readLong();
        if (OBJECT_END_MAGIC != objectEndHeader) {
            String errorMessage = "Parcel read error: object end header is missing. Actual = 0x" +
                    Long.toHexString(objectEndHeader) + ". dataPosition = " + this._parcel.dataPosition();
            if (!StringTools.isEmpty(typeName)) {
                errorMessage += " typeName = '" + typeName + "'";
            }
            throw new IllegalStateException(errorMessage);
        }
    }

    @Override
    public byte readByte() {
        return this._parcel.readByte();
    }

    @Override
    public <T extends MibetroParcelable> List<T> readTypedList() {
        // The list is read as a MibetroParcelableListWrapper written by writeTypedList, and the
        // wrapper is then unwrapped.
        return this.<MibetroParcelableListWrapper<T>>readMibetroParcelable().getInner();
    }

    @Override
    public <T extends Serializable> List<T> readSerializableList() {
        return this.<SerializableListWrapper<T>>readMibetroParcelable().getInner();
    }

    @Override
    public ArrayList<String> readStringArrayList() {
        ArrayList<String> result = new ArrayList<String>();
        this._parcel.readStringList(result);
        return result;
    }

    @Override
    public String[] readStringArray() {
        return this._parcel.createStringArray();
    }

    @Override
    public List<Integer> readIntegerList() {
        // Pairs with writeIntegerList, which uses Parcel.writeList. The cast from the raw
        // ArrayList to List<Integer> is not checked.
        return this._parcel.readArrayList(SerializationUtils.DEFAULT_CLASS_LOADER);
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        this.readAndAssertObjectStart("Parcelable");
        // The marker has already been read, so this call starts exactly at the Parcel's own
        // encoding of the object.
        Parcelable parcelable = this._parcel.readParcelable(SerializationUtils.DEFAULT_CLASS_LOADER);
        // A Bundle or Intent can unparcel its contents later, so the same class loader is set on
        // it here for any nested custom classes.
        if (parcelable instanceof Bundle) {
            ((Bundle) parcelable).setClassLoader(SerializationUtils.DEFAULT_CLASS_LOADER);
        } else if (parcelable instanceof Intent) {
            ((Intent) parcelable).setExtrasClassLoader(SerializationUtils.DEFAULT_CLASS_LOADER);
        }
        //noinspection unchecked
        T result = (T) parcelable;
        this.readAndAssertObjectEnd("Parcelable");
        return result;
    }

    @Override
    public <T extends MibetroParcelable> T readMibetroParcelable() {
        // Layout is class name, start marker, body, end marker. A null or empty name is how
        // writeMibetroParcelable records null, and no markers follow it.
        String className = this.readString();
        // Checking for an empty name as well treats a zero-length string the same as the null that
        // writeMibetroParcelable writes.
        if (StringTools.isEmpty(className)) {
            return null;
        }
        try {
            // Passing true runs the class's static initializers before the object is built.
            Class<?> clazz = Class.forName(className, true, SerializationUtils.DEFAULT_CLASS_LOADER);
            this.readAndAssertObjectStart(className);
            //noinspection unchecked
            T parcelable = (T) Tools.newPrivateInstance(clazz, this);
            this.readAndAssertObjectEnd(className);
            return parcelable;
        } catch (ClassNotFoundException e) {
            // The missing class is logged and then rethrown unchecked, so callers do not have to
            // declare ClassNotFoundException.
            Timber.d("Failed to find class for name '" + className + "'");
            //noinspection ThrowableInstanceNeverThrown
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T extends Serializable> T readSerializable() {
        // No type name is passed, so a marker error here reports only the value and the position.
        this.readAndAssertObjectStart();
        Serializable serializable = (Serializable) this._parcel.readSerializable();
        //noinspection unchecked
        T result = (T) serializable;
        this.readAndAssertObjectEnd();
        return result;
    }

    @Override
    public Bundle readBundle() {
        this.readAndAssertObjectStart("bundle");
        // Parcel.readBundle gives null when null was written, so null is logged here but not
        // treated as an error.
        Bundle bundle = this._parcel.readBundle(SerializationUtils.DEFAULT_CLASS_LOADER);
        if (bundle == null) {
            Timber.i("Surprisingly reading null bundle");
        }
        this.readAndAssertObjectEnd("bundle");
        return bundle;
    }

    @Override
    public Parcel readParcel() {
        this.readAndAssertObjectStart("Parcel");
        // The size prefix comes from writeParcel. For example, with size 40 at position 100, the
        // outer parcel jumps to 140 and bytes 100 to 139 are copied into the new parcel.
        int parcelSize = this._parcel.readInt();
        int from = this._parcel.dataPosition();
        // The outer position is moved past the embedded bytes first, because appendFrom copies by
        // offset and does not move this parcel's position. The end marker is then read from the
        // right place.
        this._parcel.setDataPosition(from + parcelSize);
        Parcel parcel = Parcel.obtain();
        parcel.setDataPosition(0);
        parcel.appendFrom(this._parcel, from, parcelSize);
        // The copy is rewound so the caller reads it from its start. It comes from Parcel.obtain
        // and is not recycled here, so the caller holds it.
        parcel.setDataPosition(0);
        this.readAndAssertObjectEnd("Parcel");
        return parcel;
    }

    @Override
    public boolean readBool() {
        // Only 1 reads as true. Any other int, such as 2 or -1, reads as false.
        return this._parcel.readInt() == 1;
    }

    @Override
    public char readChar() {
        String stringValue = this._parcel.readString();
        // writeChar stores a one-character string. Any other length, for example "ab" or "", means
        // the reader is out of step, so it throws.
        if (stringValue.length() != 1) {
            throw new IllegalStateException("Char was serialized as a string '" + stringValue + "'");
        }
        return stringValue.charAt(0);
    }

    @Override
    public int readInt() {
        return this._parcel.readInt();
    }

    @Override
    public Integer readNullableInt() {
        // readValue reads a type tag before the value, so a null written by writeNullableInt reads
        // back as null.
        return (Integer) this._parcel.readValue(Integer.class.getClassLoader());
    }

    @Override
    public long readLong() {
        return this._parcel.readLong();
    }

    @Override
    public Long readNullableLong() {
        return (Long) this._parcel.readValue(Long.class.getClassLoader());
    }

    @Override
    public float readFloat() {
        return this._parcel.readFloat();
    }

    @Override
    public double readDouble() {
        return this._parcel.readDouble();
    }

    @Override
    public String readString() {
        return this._parcel.readString();
    }

    @Override
    public <T> Class<T> readSerializedClassObject() {
        // Unlike readMibetroParcelable, this uses the one-argument Class.forName, so the class is
        // looked up through this class's defining loader.
        String className = this.readString();
        try {
            //noinspection unchecked
            return (Class<T>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            Timber.e(e, "Failed to find class for name '" + className + "'");
            //noinspection ThrowableInstanceNeverThrown
            throw new RuntimeException(e);
        }
    }

    @Override
    public android.util.SparseBooleanArray readSparseBooleanArray() {
        return this._parcel.readSparseBooleanArray();
    }

    @Override
    public <KeyT extends Serializable, T extends MibetroParcelable> HashMap<KeyT, T> readMibetroParcelableHashMap() {
        return this.<SerializableMibetroParcelableHashMapWrapper<KeyT, T>>readMibetroParcelable().getInner();
    }

    @Override
    public void writeBool(boolean value) {
        // Encoded as an int of 1 or 0, matching readBool.
        this._parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public void writeChar(char value) {
        // The char is stored as a string so that readChar can check its length.
        this._parcel.writeString(String.valueOf(value));
    }

    @Override
    public void writeByte(byte value) {
        this._parcel.writeByte(value);
    }

    @Override
    public void writeInt(int value) {
        this._parcel.writeInt(value);
    }

    @Override
    public void writeNullableInt(Integer value) {
        // writeValue writes a type tag first, so a null Integer takes up a tag and no value.
        this._parcel.writeValue(value);
    }

    @Override
    public void writeLong(long value) {
        this._parcel.writeLong(value);
    }

    @Override
    public void writeNullableLong(Long value) {
        this._parcel.writeValue(value);
    }

    @Override
    public void writeFloat(float value) {
        this._parcel.writeFloat(value);
    }

    @Override
    public void writeDouble(double value) {
        this._parcel.writeDouble(value);
    }

    @Override
    public void writeString(String value) {
        this._parcel.writeString(value);
    }

    @Override
    public <T extends MibetroParcelable> void writeTypedList(List<T> value) {
        // The list is carried as a wrapper object, so it gets a class name and markers like any
        // MibetroParcelable.
        this.writeMibetroParcelable(new MibetroParcelableListWrapper<T>(value));
    }

    @Override
    public <T extends Serializable> void writeSerializableList(List<T> value) {
        this.writeMibetroParcelable(new SerializableListWrapper<T>(value));
    }

    @Override
    public void writeStringArrayList(ArrayList<String> value) {
        // Pairs with readStringArrayList, which fills a fresh ArrayList.
        this._parcel.writeStringList(value);
    }

    @Override
    public void writeStringArray(String[] value) {
        this._parcel.writeStringArray(value);
    }

    @Override
    public void writeIntegerList(List<Integer> value) {
        this._parcel.writeList(value);
    }

    @Override
    public void writeMibetroParcelable(MibetroParcelable parcelable) {
        // A null object is written as a null class name alone, with no markers, and
        // readMibetroParcelable returns null for it.
        if (parcelable == null) {
            this.writeString(null);
        } else {
            String className = parcelable.getClass().getName();
            this.writeString(className);
            this.writeObjectStartMagic();
            parcelable.writeToParcel(this);
            this.writeObjectEndMagic();
        }
    }

    @Override
    public void writeParcelable(Parcelable paramParcelable, int paramInt) {
        this.writeObjectStartMagic();
        // The flags are passed through unchanged to Parcel.writeParcelable.
        this._parcel.writeParcelable(paramParcelable, paramInt);
        this.writeObjectEndMagic();
    }

    @Override
    public void writeSerializable(Serializable value) {
        this.writeObjectStartMagic();
        // A non-static inner class is rejected here, after the start marker has already been
        // written.
        SerializationUtils.assertGoodSerializable(value);
        this._parcel.writeSerializable(value);
        this.writeObjectEndMagic();
    }

    @Override
    public void writeBundle(Bundle value) {
        // A null bundle is logged but still framed and written, and readBundle returns null for
        // it.
        if (value == null) {
            Timber.i("Surprisingly write null bundle");
        }
        this.writeObjectStartMagic();
        this._parcel.writeBundle(value);
        this.writeObjectEndMagic();
    }

    @Override
    public void writeParcel(Parcel value) {
        this.writeObjectStartMagic();
        // The size comes before the bytes so that readParcel knows how far the embedded data
        // reaches.
        this._parcel.writeInt(value.dataSize());
        this._parcel.appendFrom(value, 0, value.dataSize());
        this.writeObjectEndMagic();
    }

    @Override
    public <T> void writeSerializedClassObject(Class<T> clazz) {
        // Only the name is written. readSerializedClassObject resolves it again by name.
        this.writeString(clazz.getName());
    }

    @Override
    public void writeSparseBooleanArray(android.util.SparseBooleanArray value) {
        this._parcel.writeSparseBooleanArray(value);
    }

    @Override
    public <KeyT extends Serializable, T extends MibetroParcelable> void writeMibetroParcelableHashMap(HashMap<KeyT, T> map) {
        // The map travels as a MibetroParcelable wrapper, so it shares the class-name and marker
        // layout.
        this.writeMibetroParcelable(new SerializableMibetroParcelableHashMapWrapper<KeyT, T>(map));
    }

}

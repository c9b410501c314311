/*
 * Wraps a MibetroParcelable for Android parcelling. Writing and reading each build a ParcelAdapter
 * over the Parcel, and CREATOR rebuilds the wrapper from a Parcel through the private constructor.
 * The inner value is fixed once the wrapper is built.
 */
package com.mibetro.common.serialization;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bridges a MibetroParcelable into Android's Parcelable so it can be stored in a Bundle. Both
 * directions go through ParcelAdapter.
 */
public class MibetroParcelableWrapper<T extends MibetroParcelable> implements Parcelable
{
    private final T _inner;

    private MibetroParcelableWrapper(Parcel in)
    {
        ParcelAdapter pr = new ParcelAdapter(in);
        // This reads what writeToParcel wrote with writeMibetroParcelable, so the two must keep
        // the same encoding.
        _inner = pr.readMibetroParcelable();
    }

    public MibetroParcelableWrapper(T inner)
    {
        _inner = inner;
    }

    public T getInner()
    {
        return _inner;
    }

    @Override
    public int describeContents()
    {
        // Returning 0 reports that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelAdapter pw = new ParcelAdapter(dest);
        pw.writeMibetroParcelable(_inner);
    }

    /**
     * Android finds this public static CREATOR field by name when it unparcels the wrapper, so it
     * must keep this name and stay public and static.
     */
    public static final Parcelable.Creator<MibetroParcelableWrapper> CREATOR = new Parcelable.Creator<MibetroParcelableWrapper>()
    {
        public MibetroParcelableWrapper createFromParcel(Parcel in)
        {
            return new MibetroParcelableWrapper(in);
        }

        public MibetroParcelableWrapper[] newArray(int size)
        {
            // Used when Android unparcels an array of wrappers; the slots start as null.
            return new MibetroParcelableWrapper[size];
        }
    };
}

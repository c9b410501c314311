/*
 * Parcels a HashMap as an int count followed by alternating key and value entries, and the four
 * abstract hooks decide how each entry is encoded. A null map is written as count -1 and read back
 * as null. The parcel-reading constructor rebuilds the map at once.
 */
package com.mibetro.common.serialization;

import java.util.HashMap;

public abstract class BaseParcelableHashMapWrapper<KeyT, T> implements MibetroParcelable
{
    private static final int NULL_MAGIC_SIZE = -1;
    private final HashMap<KeyT, T> _inner;

    public BaseParcelableHashMapWrapper(HashMap<KeyT, T> inner)
    {
        _inner = inner;
    }

    public BaseParcelableHashMapWrapper(ParcelReader pr)
    {
        // readKey and readValue run during this super constructor, before subclass field
        // initializers, so they must not depend on subclass fields.
        _inner = readList(pr);
    }

    public abstract KeyT readKey(ParcelReader pr);

    public abstract T readValue(ParcelReader pr);

    public abstract void writeKey(ParcelWriter pw, KeyT key);

    public abstract void writeValue(ParcelWriter pw, T value);

    @Override
    public final void writeToParcel(ParcelWriter pw)
    {
        if(null == _inner)
        {
            pw.writeInt(NULL_MAGIC_SIZE);
        }
        else
        {
            pw.writeInt(_inner.size());

            for(KeyT key : _inner.keySet())
            {
                writeKey(pw, key);
                // Keys and values are written in pairs in the map's iteration order, and readList
                // reads them back in the same pairing.
                writeValue(pw, _inner.get(key));
            }
        }
    }

    private HashMap<KeyT, T> readList(ParcelReader pr)
    {
        int size = pr.readInt();

        if(NULL_MAGIC_SIZE == size)
        {
            return null;
        }

        // A count of 3 reads three key and value pairs in turn; a repeated key keeps the last
        // value, and a negative count other than -1 makes HashMap throw IllegalArgumentException.
        final HashMap<KeyT, T> list = new HashMap<KeyT, T>(size);

        for(int i = 0; i < size; i++)
        {
            KeyT key = readKey(pr);
            T value = readValue(pr);
            list.put(key, value);
        }
        return list;
    }

    public HashMap<KeyT, T> getInner()
    {
        return _inner;
    }
}

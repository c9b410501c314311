/*
 * Parcels a list as an int count followed by each element in order, and readElem and writeElem
 * decide how one element is encoded. A null list is written as count -1 and read back as null,
 * while an empty list stays empty.
 */
package com.mibetro.common.serialization;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseParcelableListWrapper<T> implements MibetroParcelable
{
    private static final int NULL_MAGIC_SIZE = -1;
    private final List<T> _inner;

    public BaseParcelableListWrapper(List<T> parcelables)
    {
        _inner = parcelables;
    }

    public BaseParcelableListWrapper(ParcelReader pr)
    {
        // readElem runs during this super constructor, before subclass field initializers, so it
        // must not depend on subclass fields.
        _inner = readList(pr);
    }

    public abstract T readElem(ParcelReader pr);

    public abstract void writeElem(ParcelWriter pw, T elem);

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

            for(T elem : _inner)
            {
                writeElem(pw, elem);
            }
        }
    }

    private List<T> readList(ParcelReader pr)
    {
        int size = pr.readInt();

        if(NULL_MAGIC_SIZE == size)
        {
            return null;
        }

        // A count of 2 reads element 0 then element 1; a count of 0 gives an empty list, and a
        // negative count other than -1 makes ArrayList throw IllegalArgumentException.
        final ArrayList<T> list = new ArrayList<T>(size);

        for(int i = 0; i < size; i++)
        {
            T elem = readElem(pr);
            list.add(elem);
        }
        return list;
    }

    public List<T> getInner()
    {
        return _inner;
    }
}

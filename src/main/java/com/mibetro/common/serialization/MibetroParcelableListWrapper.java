package com.mibetro.common.serialization;

import java.util.List;

/**
 * Parcels each element through writeMibetroParcelable and reads it back with
 * readMibetroParcelable, so element types must be readable by ParcelReader.
 */
public class MibetroParcelableListWrapper<T extends MibetroParcelable> extends BaseParcelableListWrapper<T>
{
    public MibetroParcelableListWrapper(List<T> parcelables)
    {
        super(parcelables);
    }

    private MibetroParcelableListWrapper(ParcelReader pr)
    {
        super(pr);
    }

    @Override
    public void writeElem(ParcelWriter pw, T elem)
    {
        pw.writeMibetroParcelable(elem);
    }

    @Override
    public T readElem(ParcelReader pr)
    {
        return pr.readMibetroParcelable();
    }
}

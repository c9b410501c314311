/*
 * One contact address of a work order contact: a type code, a value and a preferred flag, written
 * to and read from a parcel in that order. The type is kept as its integer code and converted
 * through ContactType on each get and set.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

/**
 * Представляет адрес контактного лицо из работ
 */
public class WOContactAddress implements MibetroParcelable
{
    /**
     * Raw integer code; getType maps it with ContactType.fromInt.
     */
    private int _type;
    private String _value;
    private boolean _preferred;

    public WOContactAddress()
    {
    }

    public WOContactAddress(ParcelReader in)
    {
        _type = in.readInt();
        _value = in.readString();
        _preferred = in.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter output)
    {
        output.writeInt(_type);
        output.writeString(_value);
        output.writeBool(_preferred);
    }

    public ContactType getType()
    {
        return ContactType.fromInt(_type);
    }

    public void setType(ContactType type)
    {
        _type = type.getType();
    }

    public String getValue()
    {
        return _value;
    }

    public void setValue(String value)
    {
        _value = value;
    }

    public boolean isPreferred()
    {
        return _preferred;
    }

}

/*
 * Filter that always writes its boolean value under the configured attribute name, with no skip
 * case, and round-trips both the name and the value through a parcel.
 */
package com.mibetro.common.filters;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class FilterByBoolean extends BaseFilterBySingleAttribute {
    private final boolean _value;

    public FilterByBoolean(ParcelReader reader) {
        super(reader);
        // Read after the base name, in the same order that writeToParcel writes them.
        _value = reader.readBool();
    }

    public FilterByBoolean(String xmlAttributeName, boolean value) {
        super(xmlAttributeName);
        _value = value;
    }

    @Override
    public void toXml(BaseContext baseContext, XmlRequest message) {
        message.attribute(getXmlAttributeName(), _value);
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeBool(_value);
    }
}

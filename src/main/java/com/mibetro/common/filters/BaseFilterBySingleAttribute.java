/*
 * Base for message filters that set a single request attribute; it keeps the attribute name and
 * serializes it ahead of any subclass fields.
 */
package com.mibetro.common.filters;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public abstract class BaseFilterBySingleAttribute implements MessageFilter {
    private String _xmlAttributeName;

    public BaseFilterBySingleAttribute() {
    }

    /**
     * Reads the name first, matching writeToParcel, so subclasses must read their own fields after
     * calling this.
     */
    public BaseFilterBySingleAttribute(ParcelReader reader) {
        _xmlAttributeName = reader.readString();
    }

    public BaseFilterBySingleAttribute(String xmlAttributeName) {
        _xmlAttributeName = xmlAttributeName;
    }

    public String getXmlAttributeName() {
        return _xmlAttributeName;
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeString(_xmlAttributeName);
    }


}

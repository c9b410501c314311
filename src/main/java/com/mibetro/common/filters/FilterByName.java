/*
 * Filter that adds a name pattern as a request attribute only when the pattern is non-empty;
 * unlike the other filters, its pattern stays mutable through setPattern, so the emitted XML
 * reflects the value at toXml time.
 */
package com.mibetro.common.filters;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.utils.tools.StringTools;

public class FilterByName extends BaseFilterBySingleAttribute {
    public static final String DEFAULT_XML_ATTRIBUTE = "p";
    private String _pattern;

    public FilterByName(ParcelReader reader) {
        super(reader);
        _pattern = reader.readString();
    }

    /**
     * Note the argument order: pattern first, then attribute name, the reverse of the sibling
     * filters.
     */
    public FilterByName(String pattern, String xmlAttributeName) {
        super(xmlAttributeName);
        _pattern = pattern;
    }

    @Override
    public void toXml(BaseContext baseContext, XmlRequest message) {
        // A pattern that StringTools.isEmpty rejects adds no attribute at all.
        if (!StringTools.isEmpty(_pattern)) {
            message.attribute(getXmlAttributeName(), _pattern);
        }
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeString(_pattern);
    }

    public String getPattern() {
        return _pattern;
    }

    public void setPattern(String pattern) {
        _pattern = pattern;
    }
}

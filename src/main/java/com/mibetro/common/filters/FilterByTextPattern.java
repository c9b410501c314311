/*
 * Filter that adds a text pattern as a request attribute when it is non-empty, using
 * DEFAULT_XML_ATTRIBUTE when no name is given; the pattern is immutable and parcelled after the
 * base name.
 */
package com.mibetro.common.filters;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.utils.tools.StringTools;

public class FilterByTextPattern extends BaseFilterBySingleAttribute {
    /**
     * Not final, so reassigning it changes the name used by later single-argument constructions
     * but not by filters already built.
     */
    public static String DEFAULT_XML_ATTRIBUTE = "p";
    private final String _pattern;

    public FilterByTextPattern(ParcelReader reader) {
        super(reader);
        _pattern = reader.readString();
    }

    public FilterByTextPattern(String xmlAttributeName, String pattern) {
        super(xmlAttributeName);
        _pattern = pattern;
    }

    public FilterByTextPattern(String pattern) {
        this(DEFAULT_XML_ATTRIBUTE, pattern);
    }

    @Override
    public void toXml(BaseContext context, XmlRequest message) {
        // A pattern that StringTools.isEmpty rejects adds no attribute.
        if (!StringTools.isEmpty(_pattern)) {
            message.attribute(getXmlAttributeName(), _pattern);
        }
    }


    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeString(_pattern);
    }
}

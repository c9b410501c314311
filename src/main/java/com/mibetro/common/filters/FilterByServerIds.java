/*
 * Filter that sends a list of server ids as one joined attribute value, skipping it only when the
 * list is exactly one sentinel id; the list and the sentinel are both parcelled.
 */
package com.mibetro.common.filters;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.utils.tools.StringTools;

import java.util.List;

public class FilterByServerIds extends BaseFilterBySingleAttribute {
    /**
     * Stored as passed, so later changes by the caller show up in toXml; it must not be null,
     * since toXml calls size on it.
     */
    private final List<Integer> _serverIds;
    private final int _emptyServerId;

    public FilterByServerIds(String xmlAttributeName, List<Integer> serverIds) {
        this(xmlAttributeName, serverIds, 0);
    }

    public FilterByServerIds(String xmlAttributeName, List<Integer> serverIds, int emptyServerId) {
        super(xmlAttributeName);
        _serverIds = serverIds;
        _emptyServerId = emptyServerId;
    }

    public FilterByServerIds(ParcelReader reader) {
        super(reader);
        _serverIds = reader.readIntegerList();
        _emptyServerId = reader.readInt();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeIntegerList(_serverIds);
        writer.writeInt(_emptyServerId);
    }

    @Override
    public void toXml(BaseContext context, XmlRequest message) {
        // Skips only a single-element list equal to the sentinel: [0] with sentinel 0 adds
        // nothing, while [0, 5] or an empty list still add the attribute.
        if (_serverIds.size() != 1 || _serverIds.get(0) != _emptyServerId) {
            message.attribute(getXmlAttributeName(), StringTools.joinIdsList(_serverIds));
        }
    }
}

/*
 * Filter that stores a local storage id for a work order and, when the request is built, looks up
 * that work order through the context and sends its server id; the storage id, not the server id,
 * is what gets parcelled.
 */
package com.mibetro.common.filters;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.wo.WorkOrder;

public class FilterByWoServerId extends BaseFilterBySingleAttribute {
    public static final String DEFAULT_WO_ID_ATTRIBUTE = "xw";
    private final StorageId _woId;

    public FilterByWoServerId(ParcelReader reader) {
        super(reader);
        // Cast back from the serializable written by writeToParcel; any other type throws
        // ClassCastException here.
        _woId = (StorageId) reader.readSerializable();
    }

    public FilterByWoServerId(String xmlAttributeName, StorageId woId) {
        super(xmlAttributeName);
        _woId = woId;
    }

    public FilterByWoServerId(StorageId woId) {
        this(DEFAULT_WO_ID_ATTRIBUTE, woId);
    }

    @Override
    public void toXml(BaseContext baseContext, XmlRequest message) {
        // The lookup runs at toXml time, so the sent id reflects the work order at that moment.
        final WorkOrder wo = baseContext.getWorkOrderManager().getAnyWoByStorageId(_woId);
        message.attribute(getXmlAttributeName(), wo.getServerId());
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeSerializable(_woId);
    }
}

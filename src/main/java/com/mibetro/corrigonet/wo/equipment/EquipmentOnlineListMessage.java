/*
 * Requests the equipment list for one work order, parsing the items into EquipmentOnlineDataObject
 * entries.
 */
package com.mibetro.corrigonet.wo.equipment;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.messages.SimpleOnlineListMessage;

public class EquipmentOnlineListMessage extends SimpleOnlineListMessage<EquipmentOnlineDataObject> {
    private final int _woServerId;

    public EquipmentOnlineListMessage(int woServerId) {
        // The base class receives the tag eq, the item class and the item tag a.
        super("eq", EquipmentOnlineDataObject.class, "a");
        _woServerId = woServerId;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        super.fillRequest(request);

        // Adds the work order server id after the base request attributes.
        request.attribute("id", _woServerId);
    }
}

/*
 * Base for anything a work order can be assigned to; the provider type is left to each subclass.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;

public abstract class Assignee extends BaseOnlineListDataObject {
    public Assignee() {
    }

    public Assignee(ParcelReader parcelReader) {
        super(parcelReader);
    }

    /**
     * Any non-zero server id counts as assigned, including negative ids.
     */
    public boolean isAssigned() {
        return getServerId() != 0;
    }

    public abstract ProviderType getProviderType();
}

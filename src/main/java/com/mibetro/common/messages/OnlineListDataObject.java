package com.mibetro.common.messages;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.corrigonet.jcservice.Session;

/**
 * An item of an online list response, filled from one child element of that response.
 */
public interface OnlineListDataObject extends MibetroParcelable {

    int DEFAULT_FAKE_ID = -1;

    /**
     * Fills this object from an item element of the response.
     *
     * @param session current active session
     * @param itemTag item element of the response
     */
    void parseFromXml(Session session, XmlResponseElement itemTag);
}

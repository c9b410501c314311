/*
 * Configures SimpleOnlineListMessage for communities with fixed codes and BaseOnlineListDataObject
 * as the item type, so it needs no arguments.
 */
package com.mibetro.corrigonet.ui.scope;

import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.SimpleOnlineListMessage;

/**
 * Communities (work zones) the user can pick; each item is an id and a name.
 */
public class CommunityListMessage extends SimpleOnlineListMessage<BaseOnlineListDataObject> {
    public CommunityListMessage() {
        super("cml", BaseOnlineListDataObject.class, "c");
    }
}

/*
 * Configures SimpleOnlineListMessage for teams with fixed codes and BaseOnlineListDataObject as
 * the item type, so it needs no arguments.
 */
package com.mibetro.corrigonet.ui.scope;

import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.SimpleOnlineListMessage;

/**
 * Teams the user can pick (team filter, team reassignment); each item is an id and a name.
 */
public class TeamListMessage extends SimpleOnlineListMessage<BaseOnlineListDataObject> {
    public TeamListMessage() {
        super("tl", BaseOnlineListDataObject.class, "t");
    }
}

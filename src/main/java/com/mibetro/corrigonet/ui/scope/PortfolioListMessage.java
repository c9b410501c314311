/*
 * Configures SimpleOnlineListMessage for portfolios with fixed codes and BaseOnlineListDataObject
 * as the item type, so it needs no arguments.
 */
package com.mibetro.corrigonet.ui.scope;

import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.SimpleOnlineListMessage;

/**
 * Portfolios the user can pick for the scope filter; each item is an id and a name.
 */
public class PortfolioListMessage extends SimpleOnlineListMessage<BaseOnlineListDataObject> {
    public PortfolioListMessage() {
        super("pfl", BaseOnlineListDataObject.class, "p");
    }
}

/*
 * A ready-made list message for impairments that takes no arguments and types each item as
 * ImpairmentsListItem.
 */
package com.mibetro.corrigonet.ui.impairments;

import com.mibetro.common.messages.SimpleOnlineListMessage;

/**
 * Impairments visible to the user: start date, community and type of each.
 */
public class ImpairmentsListMessage extends SimpleOnlineListMessage<ImpairmentsListItem> {
    public ImpairmentsListMessage() {
        super("iml", ImpairmentsListItem.class, "im");
    }
}

/*
 * Configures SimpleOnlineListMessage for impairment types with fixed codes and
 * BaseOnlineListDataObject as the item type, so it needs no arguments.
 */
package com.mibetro.corrigonet.ui.impairments;

import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.SimpleOnlineListMessage;

/**
 * Impairment types offered when an impairment is created; each item is an id and a name.
 */
public class ImpairmentTypesListMessage extends SimpleOnlineListMessage<BaseOnlineListDataObject> {
    public ImpairmentTypesListMessage() {
        super("imtl", BaseOnlineListDataObject.class, "it");
    }
}

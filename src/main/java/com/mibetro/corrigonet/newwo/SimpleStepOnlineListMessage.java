/*
 * Online list request for a wizard step that carries the wizard data into the XML request. The
 * final fillRequest first lets the superclass write the standard list request, then passes the
 * request and the stored data to the two-argument fillRequest.
 */
package com.mibetro.corrigonet.newwo;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.MibetroParcelable;

public class SimpleStepOnlineListMessage<T extends BaseOnlineListDataObject, WazardDataT extends MibetroParcelable> extends
        SimpleOnlineListMessage<T> {

    private final WazardDataT _wizardData;

    public SimpleStepOnlineListMessage(final WazardDataT wizardData, final String commandName, final Class<T> dataObjectClass,
            final String tagName) {
        super(commandName, dataObjectClass, tagName);
        _wizardData = wizardData;
    }

    @Override
    public final void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        super.fillRequest(request);
        fillRequest(request, _wizardData);
    }

    /**
     * Adds nothing by default; subclasses override it to write step-specific attributes taken from
     * the wizard data.
     */
    public void fillRequest(final XmlRequest request, final WazardDataT wizardData) {
    }
}

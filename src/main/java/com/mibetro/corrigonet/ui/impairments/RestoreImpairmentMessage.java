/*
 * Builds the update request that marks an impairment resolved. After the superclass fills its
 * part, the tag gets the impairment's id and the RESOLVED code from ImpairmentStatus.
 */
package com.mibetro.corrigonet.ui.impairments;

import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;

public class RestoreImpairmentMessage extends AbstractUpdateImpairmentMessage {

    public RestoreImpairmentMessage(ImpairmentDetails impairmentDetails) {
        super(impairmentDetails);
    }

    public RestoreImpairmentMessage(ParcelReader in) {
        super(in);
    }

    @Override
    public void fillImpairmentTag(XmlRequest request, ImpairmentDetails wrappedObj) {
        super.fillImpairmentTag(request, wrappedObj);
        request.attribute("id", wrappedObj.getId());
        request.attribute("s", ImpairmentStatus.RESOLVED.getValue());
    }
}

/*
 * Request body for extending an impairment: the shared impairment tag plus the impairment id, its
 * duration and the ACTIVE status value.
 */
package com.mibetro.corrigonet.ui.impairments;

import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;

public class ExtendImpairmentMessage extends AbstractUpdateImpairmentMessage {

    public ExtendImpairmentMessage(ImpairmentDetails impairmentDetails) {
        super(impairmentDetails);
    }

    public ExtendImpairmentMessage(ParcelReader in) {
        super(in);
    }

    @Override
    public void fillImpairmentTag(XmlRequest request, ImpairmentDetails impairment) {
        super.fillImpairmentTag(request, impairment);

        // The id selects the existing impairment on the server.
        request.attribute("id", impairment.getId());
        request.attribute("l", impairment.getDuration());
        request.attribute("s", ImpairmentStatus.ACTIVE.getValue());
    }

}

/*
 * Update message whose fillRequest adds only the step's current status id, under attribute xst. It
 * adds no fields of its own, so parceling is left to the base class.
 */
package com.mibetro.corrigonet.ui.wo.procedure.step;

import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.ui.wo.procedure.BaseWoProcedureStepUpdateMessage;
import com.mibetro.corrigonet.wo.WOProcedureStep;

public class WoProcedureStepStatusUpdateMessage extends BaseWoProcedureStepUpdateMessage {

    public WoProcedureStepStatusUpdateMessage(WOProcedureStep procedureStep) {
        super(procedureStep);
    }

    public WoProcedureStepStatusUpdateMessage(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public void fillRequest(XmlRequest request, WOProcedureStep procedureStep) {
        // getStatus() must not return null here, or building the request throws
        // NullPointerException.
        request.attribute(
                "xst",
                procedureStep.getStatus().getStatusId());
    }
}

/*
 * Update message for a work order procedure step whose fillRequest adds only the step's flag
 * reason id, under attribute xpfr. Both constructors defer to the base class, one taking a live
 * step and one restoring from a parcel, and no extra state is stored.
 */
package com.mibetro.corrigonet.ui.wo.procedure.step;

import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.ui.wo.procedure.BaseWoProcedureStepUpdateMessage;
import com.mibetro.corrigonet.wo.WOProcedureStep;

public class WoProcedureStepFlagUpdateMessage extends BaseWoProcedureStepUpdateMessage {

    public WoProcedureStepFlagUpdateMessage(final WOProcedureStep procedureStep) {
        super(procedureStep);
    }

    public WoProcedureStepFlagUpdateMessage(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public void fillRequest(XmlRequest request, WOProcedureStep procedureStep) {
        request.attribute("xpfr", procedureStep.getFlagReasonId());
    }
}

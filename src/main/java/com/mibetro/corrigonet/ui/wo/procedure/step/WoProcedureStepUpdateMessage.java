/*
 * Full update message for a procedure step that always sends the comment and the status id. It
 * sends the custom field value only when the step is a field or attribute and the caller marked
 * that value as changed. The flag survives parceling because writeToParcel appends it after the
 * base fields and the parcel constructor reads it at that same position.
 */
package com.mibetro.corrigonet.ui.wo.procedure.step;

import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.ui.wo.procedure.BaseWoProcedureStepUpdateMessage;
import com.mibetro.corrigonet.wo.WOProcedureStep;

public class WoProcedureStepUpdateMessage extends BaseWoProcedureStepUpdateMessage {

    /**
     * Fixed at construction or parcel restore and checked only in fillRequest.
     */
    private final boolean _customFieldValueUpdated;

    /**
     * @param customFieldValueUpdated if true, the step's custom field value is also submitted
     */
    public WoProcedureStepUpdateMessage(final WOProcedureStep procedureStep, final boolean customFieldValueUpdated) {
        super(procedureStep);
        _customFieldValueUpdated = customFieldValueUpdated;
    }

    public WoProcedureStepUpdateMessage(ParcelReader parcelReader){
        super(parcelReader);
        // Must be read after super has consumed the base fields, matching the write order in
        // writeToParcel.
        _customFieldValueUpdated = parcelReader.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeBool(_customFieldValueUpdated);
    }

    @Override
    public void fillRequest(XmlRequest request, WOProcedureStep procedureStep) {
        // Example: flag true on a step that is not a field or attribute sends no dv attribute;
        // both true sends dv with the current custom field value.
        if(procedureStep.isFieldOrAttribute() && _customFieldValueUpdated) {
            request.attribute("dv", procedureStep.getCustomFieldValue());
        }
        request.attribute("c", procedureStep.getComment());
        request.attribute("xst", procedureStep.getStatus().getStatusId());
    }
}

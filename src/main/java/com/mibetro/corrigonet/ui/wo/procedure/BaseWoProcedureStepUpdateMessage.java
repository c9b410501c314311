/*
 * Builds the "psu" offline queue message that sends one procedure step change to the server and
 * applies the server's reply. The step is kept only as a storage id, so the message can be written
 * to a parcel and read back, and the step is looked up again both when the request is built and
 * when the response arrives. Subclasses add their own request attributes through the two-argument
 * fillRequest, which runs between the id attributes and the concurrency ids. The reply's new
 * concurrency ids for the step, its procedure and any steps listed under "otherSteps" go to the
 * work order manager in one call.
 */
package com.mibetro.corrigonet.ui.wo.procedure;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.wo.WOChild;
import com.mibetro.corrigonet.wo.WOProcedureStep;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseWoProcedureStepUpdateMessage extends BaseOfflineMessage {
    /**
     * Kept as a storage id rather than a step object so that writeToParcel and the ParcelReader
     * constructor can carry it.
     */
    private final StorageId _stepStorageId;

    public BaseWoProcedureStepUpdateMessage(WOProcedureStep step) {
        // The base message gets a dependency attribute built from the local id of the step's work
        // order.
        super(WoIdDependencyAttribute.fromLocalId(step.getWorkOrder().getLocalId()));
        _stepStorageId = step.getStorageId();
    }

    public BaseWoProcedureStepUpdateMessage(ParcelReader parcelReader) {
        super(parcelReader);
        // Must read in the same order writeToParcel writes: base fields first, then this storage
        // id.
        _stepStorageId = parcelReader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeSerializable(_stepStorageId);
    }

    @Override
    public final void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
        final WOProcedureStep step =
                getContext().getWorkOrderManager().getExistingWOChildByStorageId(_stepStorageId, WOProcedureStep.class, true);
        final WOChild procedure = step.getProcedure();
        xmlRequest.attribute("id", step.getServerId());
        xmlRequest.attribute("pid", procedure.getServerId());
        // Subclass attributes land after "id" and "pid" and before "cid" and "pcid", so a subclass
        // cannot override this order.
        fillRequest(xmlRequest, step);
        xmlRequest.attribute("cid", step.getConcurrencyId());
        xmlRequest.attribute("pcid", procedure.getConcurrencyId());
    }

    /**
     * Hook for subclasses, given the step already loaded by the final fillRequest above.
     */
    public abstract void fillRequest(XmlRequest xmlRequest, WOProcedureStep step);

    @Override
    public final void handleResponse(XmlResponseElement responseElement) throws MissingLocalObjectException {
        super.handleResponse(responseElement);
        int stepConcurrencyId = responseElement.getIntAttribute("cid");
        int procedureConcurrencyId = responseElement.getIntAttribute("pcid");
        // Maps each other step's "id" attribute to its "cid"; a repeated id keeps the last value,
        // and with no "otherSteps" element the map stays empty but is still passed on.
        Map<Integer, Integer> otherStepsMap = new HashMap<Integer, Integer>();
        boolean wasOthersStepsTag = false;
        for (XmlResponseElement responseElementChild : responseElement.getChildren()) {
            if ("otherSteps".equals(responseElementChild.getName())) {
                if (wasOthersStepsTag) {
                    // A second "otherSteps" element aborts the whole response handling before any
                    // concurrency id is saved.
                    throw new RuntimeException("Only one \"otherSteps\" element is allowed.");
                }
                wasOthersStepsTag = true;
                for (XmlResponseElement otherStepElement : responseElementChild.getChildren("step")) {
                    otherStepsMap.put(otherStepElement.getIntAttribute("id"), otherStepElement.getIntAttribute("cid"));
                }
            }
        }
        getContext().getWorkOrderManager().updateProcedureAndStepConcurrencyIds(_stepStorageId, procedureConcurrencyId,
                stepConcurrencyId, otherStepsMap);
    }

    @Override
    public final String getTagName() {
        return "psu";
    }
}

/*
 * Builds the "pru" offline queue message that sends a procedure update or another Operation to the
 * server. Only the operation and the procedure's local id are kept, and both are written to and
 * read from a parcel in the same order. fillRequest reloads the procedure and writes the
 * operation, server id and concurrency id, plus the not-applicable flag unless the operation is
 * DELETE. handleResponse then either deletes the procedure locally or stores the returned
 * concurrency id and saves it.
 */
package com.mibetro.corrigonet.ui.wo.procedure;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.wo.WOProcedure;
import com.mibetro.corrigonet.wo.WorkOrderManager;

public class WoProcedureUpdateMessage extends BaseOfflineMessage {
    private final Operation _operation;
    /**
     * Local id rather than a procedure object, so the message can be parceled and the procedure
     * reloaded later.
     */
    private final int _procedureLocalId;

    public WoProcedureUpdateMessage(WOProcedure procedure) {
        // A procedure passed without an operation is sent as an UPDATE.
        this(Operation.UPDATE, procedure);
    }

    public WoProcedureUpdateMessage(Operation operation, WOProcedure procedure) {
        super(WoIdDependencyAttribute.fromLocalId(procedure.getWorkOrder().getLocalId()));
        _operation = operation;
        _procedureLocalId = procedure.getLocalId();
    }

    public WoProcedureUpdateMessage(ParcelReader parcelReader) {
        super(parcelReader);
        // Reads in the same order writeToParcel writes: base fields, operation, then local id.
        _operation = parcelReader.readSerializable();
        _procedureLocalId = parcelReader.readInt();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeSerializable(_operation);
        parcelWriter.writeInt(_procedureLocalId);
    }

    @Override
    public void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
        final WOProcedure procedure = getContext().getWorkOrderManager().loadWOChildByLocalId(_procedureLocalId, WOProcedure.class);
        xmlRequest.attribute("rs", _operation.toString());
        xmlRequest.attribute("id", procedure.getServerId());
        xmlRequest.attribute("cid", procedure.getConcurrencyId());
        // A DELETE request carries only the operation, id and concurrency id; every other
        // operation also sends the not-applicable flag.
        if (_operation != Operation.DELETE) {
            xmlRequest.attribute("na", procedure.isNotApplicable());
        }
    }

    @Override
    public void handleResponse(XmlResponseElement responseElement) throws MissingLocalObjectException {
        super.handleResponse(responseElement);
        WorkOrderManager womanager = getContext().getWorkOrderManager();
        final WOProcedure procedure = womanager.loadWOChildByLocalId(_procedureLocalId, WOProcedure.class);
        if (_operation == Operation.DELETE) {
            // The local delete happens only here, once the server's response is being handled.
            womanager.deleteProcedure(procedure);
        } else {
            // For any operation but DELETE, the server's new "cid" replaces the stored one before
            // the procedure is saved.
            procedure.setConcurrencyId(responseElement.getIntAttribute("cid"));
            womanager.saveWOChildToDB(procedure, WOProcedure.class);
        }
    }

    @Override
    public String getTagName() {
        return "pru";
    }
}

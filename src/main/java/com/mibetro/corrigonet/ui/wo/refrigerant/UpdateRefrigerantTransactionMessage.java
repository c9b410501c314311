/*
 * Builds the request for a queued message that changes a refrigerant transaction. The id,
 * exclusion flag and comment come from the wizard data, and the action comes from the given
 * Operation.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.corrigonet.data.Operation;

public class UpdateRefrigerantTransactionMessage extends BaseSingleMessage {
    private final RefrigerantTransactionDataHolder _wizardData;
    private final Operation _operation;
    public UpdateRefrigerantTransactionMessage(Operation operation, RefrigerantTransactionDataHolder wizardData) {
    	_operation = operation;
        _wizardData = wizardData;
    }

    // Message tag  = "rf_updtans"

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        request.attribute("id", _wizardData.getTransactionId());
        request.attribute("rs", _operation.toString());
        // A DELETE request carries only the id and the operation; the remaining attributes are
        // sent only for other operations.
        if (_operation == Operation.DELETE) {
            return;
        }
        // is_excluded is sent only for transaction types that add to the circuit; other types
        // leave it out.
        if (_wizardData.getTransactionType().isAddToCircuit()) {
            request.attribute("is_excluded", _wizardData.getExclude().toBoolean());
        }
        request.attribute("comment", _wizardData.getComments());
    }

    @Override
    public String getTagName() {
        return "rf_updtans";
    }
}

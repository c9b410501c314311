/*
 * Sends a work order with a warranty choice. It looks up the order. When the order is covered by
 * warranty and the workflow settings call for a default warranted NTE, it fetches that amount in
 * the order's currency context. It then marks the order as sent, stores the warranty flag and, if
 * an amount was found, the vendor NTE. Finally it saves the order and returns a warranty message
 * that carries the amount or null.
 */
package com.mibetro.corrigonet.ui.wo.assignment.wonactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.currency.CurrencyValue;
import com.mibetro.corrigonet.staticdata.WorkflowSettings;
import com.mibetro.corrigonet.wo.BaseWONMessage;
import com.mibetro.corrigonet.wo.SendWoWarrantyMessage;
import com.mibetro.corrigonet.wo.WorkOrder;

public class SendWarrantyActionHandler extends BaseSendActionHandler {
    private final boolean _isCoveredByWarranty;

    public SendWarrantyActionHandler(StorageId woStorageId, String comment, Boolean isCoveredByWarranty) {
        super(woStorageId, comment);
        _isCoveredByWarranty = isCoveredByWarranty;
    }

    /**
     * Reads the warranty flag after the base fields, matching writeToParcel.
     */
    private SendWarrantyActionHandler(ParcelReader reader) {
        super(reader);
        _isCoveredByWarranty = reader.readBool();
    }


    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeBool(_isCoveredByWarranty);
    }

    public BaseWONMessage updateWorkOrderAndCreateMessage(final MibetroContext mibetroContext, final boolean toProvider) {
        final WorkOrder workOrder = mibetroContext.getWorkOrderManager().getAnyWoByStorageId(_woStorageId);
        // Stays null when the order is not covered or the setting is off, so the vendor NTE is
        // left unchanged and the message gets null.
        CurrencyValue defaultWarrantedNte = null;
        if (_isCoveredByWarranty) {
            final WorkflowSettings workflowSettings = mibetroContext.getWorkflowSettings();
            if (workflowSettings.isUseDefaultWarrantedNte()) {
                defaultWarrantedNte = workflowSettings.getDefaultWarrantedNte(mibetroContext, workOrder.getCurrencyContext());
            }
        }
        workOrder.markAsSentToProvider(toProvider);
        workOrder.setPossiblyCoveredByWarranty(_isCoveredByWarranty);
        if (defaultWarrantedNte != null) {
            workOrder.setVendorNte(defaultWarrantedNte.getValue());
        }
        mibetroContext.getWorkOrderManager().saveWorkOrderToDB(workOrder);
        return new SendWoWarrantyMessage(
                _woStorageId,
                workOrder.getPrimaryAssigneeId(),
                mibetroContext.currentServerUtcTime(),
                _comment,
                _isCoveredByWarranty,
                defaultWarrantedNte
        );
    }
}

/*
 * Sends a work order to its primary assignee, optionally as a quote request. It marks the order as
 * sent, passing on toProvider, saves it, and builds a request-quote message with the comment and
 * the quote flag.
 */
package com.mibetro.corrigonet.ui.wo.assignment.wonactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.wo.BaseWONMessage;
import com.mibetro.corrigonet.wo.SendWoRequestQuoteMessage;
import com.mibetro.corrigonet.wo.WorkOrder;

public class SendRequestQuoteActionHandler extends BaseSendActionHandler {

    private final boolean _isRequestQuote;

    public SendRequestQuoteActionHandler(StorageId woStorageId, String comment, boolean isRequestQuote) {
        super(woStorageId, comment);
        _isRequestQuote = isRequestQuote;
    }

    /**
     * Reads the quote flag after the base fields, matching the order used by writeToParcel.
     */
    private SendRequestQuoteActionHandler(ParcelReader reader) {
        super(reader);
        _isRequestQuote = reader.readBool();
    }

    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeBool(_isRequestQuote);
    }

    public BaseWONMessage updateWorkOrderAndCreateMessage(MibetroContext mibetroContext, boolean toProvider) {
        WorkOrder workOrder = mibetroContext.getWorkOrderManager().getAnyWoByStorageId(_woStorageId);
        // toProvider is true when called from sendRequest and false when called from
        // sendRequestByEmail.
        workOrder.markAsSentToProvider(toProvider);
        mibetroContext.getWorkOrderManager().saveWorkOrderToDB(workOrder);
        return new SendWoRequestQuoteMessage(_woStorageId,
                workOrder.getPrimaryAssigneeId(),
                mibetroContext.currentServerUtcTime(),
                _comment,
                _isRequestQuote);
    }
}

/*
 * Recalls a work order: it loads the order, clears its sent-to-provider mark, saves it, and
 * returns a recall message with the primary assignee, the current server UTC time and the comment.
 */
package com.mibetro.corrigonet.ui.wo.assignment.wonactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.wo.BaseWONMessage;
import com.mibetro.corrigonet.wo.RecallWOMessage;
import com.mibetro.corrigonet.wo.WorkOrder;

public class RecallActionHandler extends BaseWonActionHandler {
    public RecallActionHandler(StorageId woStorageId, String comment) {
        super(woStorageId, comment);
    }

    public RecallActionHandler(final ParcelReader reader) {
        super(reader);
    }

    /**
     * toProvider is not read here, so sendRequest and sendRequestByEmail update the order the same
     * way.
     */
    public BaseWONMessage updateWorkOrderAndCreateMessage(MibetroContext mibetroContext, boolean toProvider) {

        WorkOrder workOrder = mibetroContext.getWorkOrderManager().getAnyWoByStorageId(_woStorageId);
        workOrder.markAsNotSentToProvider();
        mibetroContext.getWorkOrderManager().saveWorkOrderToDB(workOrder);
        return new RecallWOMessage(
                workOrder.getStorageId(),
                workOrder.getPrimaryAssigneeId(),
                mibetroContext.currentServerUtcTime(),
                _comment
        );
    }

    public int getTitleResId() {
        return 2131822439;
    }
}

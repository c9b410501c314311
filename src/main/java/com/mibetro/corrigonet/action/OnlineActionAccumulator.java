/*
 * Builds OnlineActionMessage objects for one work order and sends the single message or batch
 * straight through the message manager's online send, then records GPS. Unlike the offline
 * variant, it saves nothing locally before sending. The WO is updated and saved when each message
 * handles the server response. Failures of the online send propagate as checked exceptions.
 */
package com.mibetro.corrigonet.action;

import android.location.Location;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.queue.Message;
import com.mibetro.common.queue.OnlineBatchMessage;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.jcservice.LoginFailureException;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.ui.wo.actions.ActionValidationResult;
import com.mibetro.corrigonet.wo.WorkOrder;

/*package*/ class OnlineActionAccumulator extends AbstractActionAccumulator<Message, OnlineActionMessage, OnlineBatchMessage> {
    public OnlineActionAccumulator(MibetroContext context, WorkOrder wo, ActionValidationResult actionValidationResult) {
        // Each accumulator gets its own online batch, which processAction sends.
        super(context, wo, actionValidationResult, new OnlineBatchMessage());
    }

    @Override
    public OnlineActionMessage createActionMessage(StorageId woStorageId, Action action, long actionTime,
                                                      long actionTimeOffset, WorkOrder.Status nextStatus,
                                                      WorkOrder.Status currentStatus, String note, Location location) {
        OnlineActionMessage actionMessage = new OnlineActionMessage(woStorageId, action,
                actionTime, actionTimeOffset, nextStatus, currentStatus, _actionValidationResult, location);
        // Comments are set only for a non-empty note.
        if (!StringTools.isEmpty(note)) {
            actionMessage.setComments(note);
        }
        return actionMessage;
    }

    public void processAction() throws LoginFailureException, OfflineException, ServerFailureException, MissingLocalObjectException {
        // If sendMessageOnline throws, sendGps is not reached, so GPS is recorded only after a
        // send that returns normally.
        getMessageManager().sendMessageOnline(_batchMessage.getTheOnlyMessageOrBatch());
        sendGps();
    }
}

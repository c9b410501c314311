/*
 * Picks up a batch of work orders in the background once a GPS location is available, then hands
 * the number of successful pick-ups to a subclass. onAction starts a SAVE async task whose
 * background job walks the stored ids. handleResult then passes that count, together with the same
 * id list, to handleProcessResult.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.location.Location;

import com.mibetro.common.queue.MessageSender;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.action.ActionService;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.ui.gps.ActivityActionWithGpsLocation;
import com.mibetro.corrigonet.wo.WODetailsMessage;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;

import java.util.List;

public abstract class BulkPickUpBaseAction<T extends MibetroUiContext> extends ActivityActionWithGpsLocation<T> {
    private final List<StorageId> _woIds;

    public BulkPickUpBaseAction(List<StorageId> woIds) {
        _woIds = woIds;
    }

    @Override
    public void onAction(final T activity, final Location location) {
        activity.executeTask(
            new MibetroAsyncTask<T, Integer>(AsyncTaskKind.SAVE) {
                @Override
                public Integer makeBackgroundJob() throws Exception {
                    WorkOrderManager woManager = getContext().getWorkOrderManager();
                    MessageSender syncService = getContext().getMessageManager();
                    // One action service, carrying the location, is shared by every pick-up in the
                    // batch.
                    ActionService actionService = new ActionService(getContext(), null, location);
                    int pickedUpCounter = 0;
                    for (StorageId woId : _woIds) {
                        WorkOrder wo = woManager.getAnyWoByStorageId(woId);
                        // Only NEW orders are picked up; the others are skipped without being
                        // counted, so the result can be lower than the list size.
                        if (wo.getStatus() != WorkOrder.Status.NEW) {
                            continue;
                        }
                        try {
                            // The details message is sent online before the pick-up, so a server
                            // failure on that send skips the pick-up for this order. Any other
                            // exception leaves makeBackgroundJob and stops the remaining orders.
                            syncService.sendMessageOnline(new WODetailsMessage(woId));
                            actionService.bulkPickup(wo);
                            pickedUpCounter++;
                        } catch (ServerFailureException e) {
                            // work orders rejected by the server are not counted as picked up
                        }
                    }
                    return pickedUpCounter;
                }

                @Override
                public void handleResult(Integer result, T activity) {
                    handleProcessResult(result, activity, _woIds);
                }
            }
        );
    }

    /**
     * Receives the number picked up and the full id list, so subclasses can compare the two.
     */
    public abstract void handleProcessResult(Integer result, T activity, List<StorageId> woIds);
}

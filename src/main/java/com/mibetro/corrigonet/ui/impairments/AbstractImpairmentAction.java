/*
 * Decides how an impairment update is sent: either directly, or after a notifications screen that
 * receives this action and later calls doAction itself. doAction builds the subclass's update
 * message in a background SAVE task and sends it online. It then finishes the current screen with
 * OK, and the result intent carries the subclass's after-action under
 * INTENT_IMPAIRMENT_AFTER_ACTION.
 * BaseImpairmentNotificationsActivity.handleImpairmentNotificationsResult reads that action back
 * and runs it.
 */
package com.mibetro.corrigonet.ui.impairments;

import android.content.Intent;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.corrigonet.ui.RequestCodes;

public abstract class AbstractImpairmentAction implements MibetroParcelable {

    public static final int CONFIRM_IMPAIRMENT_NOTIFICATIONS_REQUEST_CODE =
            RequestCodes.CONFIRM_IMPAIRMENT_NOTIFICATIONS_REQUEST_CODE;
    public static final String INTENT_IMPAIRMENT_AFTER_ACTION = "impairmentAction";

    public AbstractImpairmentAction() {
    }

    /**
     * Reads nothing, to match writeToParcel, which writes nothing; a subclass that adds fields
     * must extend both in the same order.
     */
    public AbstractImpairmentAction(ParcelReader reader) {
    }

    public void showNotificationsScreenOrDoAction(MibetroUiContext activity,
                                                  final ImpairmentDetails impairment) {
        // The screen opens when the impairment has any notifications or when the subclass always
        // requires it; otherwise the update is sent straight away.
        if (impairment.hasNotifications() || isNotificationsScreenRequired()) {
            Class<? extends BaseImpairmentNotificationsActivity<?, ?, ?>> screen =
                    getNotificationsScreenClass();
            BaseImpairmentNotificationsActivity.showImpairmentNotificationsScreen(activity,
                    screen, impairment, this);
        } else {
            doAction(activity, impairment);
        }
    }

    public void doAction(MibetroUiContext activity, final ImpairmentDetails impairment) {
        activity.executeTask(new MibetroAsyncTask<MibetroUiContext, Void>(AsyncTaskKind.SAVE) {
            @Override
            public Void makeBackgroundJob() throws Exception {
                // Builds and sends the message inside the background job, not on the calling
                // thread.
                AbstractUpdateImpairmentMessage message = getUpdateMessage(impairment);
                getContext().getMessageManager().sendMessageOnline(message);
                return null;
            }

            @Override
            public void handleResult(Void result, MibetroUiContext context) {
                Intent intent = new Intent();
                IntentHelper.putExtra(intent, INTENT_IMPAIRMENT_AFTER_ACTION, getImpairmentAfterAction());
                // The after-action travels back in the result intent, where the screen that
                // started this one reads it by that key.
                context.finishWithOk(intent);
            }
        });
    }

    public abstract boolean isNotificationsScreenRequired();

    public abstract Class<? extends BaseImpairmentNotificationsActivity<?, ?, ?>> getNotificationsScreenClass();

    public abstract AbstractUpdateImpairmentMessage getUpdateMessage(ImpairmentDetails impairment);

    public abstract ParcelableActivityAction<MibetroUiContext> getImpairmentAfterAction();

    public abstract int getNotificationsScreenTitleId();

    @Override
    public void writeToParcel(ParcelWriter writer) {
    }
}

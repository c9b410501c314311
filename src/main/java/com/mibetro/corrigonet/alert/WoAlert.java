/*
 * Represents a server alert about a work order, stored as an ORMLite table and built on the shared
 * base alert. The constructor fixes the actor type to WORK_ORDER and wraps the raw display name in
 * LS. The overridden hooks then supply the typed alert id, a notification title that includes the
 * name when there is one, and an extra details request queued after the base messages. They also
 * supply a tap intent routed through DeeplinkActivity and an in-app action that opens the work
 * order details.
 */
package com.mibetro.corrigonet.alert;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.IOfflineBatchSender;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.delegatedactions.ParcelableActionsHelper;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.deeplink.DeeplinkActivity;
import com.mibetro.corrigonet.ui.wo.ShowWoDetailsAction;
import com.mibetro.corrigonet.wo.WODetailsMessage;
import com.j256.ormlite.table.DatabaseTable;

import mibetro.enterprise.database.orm.table.state.ActorType;
import mibetro.enterprise.shared.deeplink.platform.DeeplinkUriBuilder;

@DatabaseTable
public class WoAlert extends BaseServerAlert<WoAlert> {
    public WoAlert() {
        // required by ormlite
    }

    public WoAlert(int id, ServerAlertReason alertReason, LS displayableText,
                   String link, int linkId, String displayableName) {
        super(id, alertReason, displayableText, link, ActorType.WORK_ORDER, linkId, LS.fromString(displayableName));
    }

    @Override
    public AlertId<WoAlert> getIdImpl(int id) {
        return new AlertId<WoAlert>(id, WoAlert.class);
    }

    @Override
    public LS getSystemNotificationTitleImpl(Context activityContext, ServerAlertReason alertReason) {
        // Falls back to the base class title when the display name is empty; the emptiness check
        // is given the activity context.
        if (!StringTools.isEmpty(activityContext, getDisplayableName())) {
            // string resource: alert title with reason and work order name
            return LS.fromResId(2131820598, alertReason.getDisplayableName(), getDisplayableName());
        }
        else
            return super.getSystemNotificationTitleImpl(activityContext, alertReason);
    }

    @Override
    public void addMessageToBatch(IOfflineBatchSender batchSender) {
        // The base alert messages are queued first, then a WODetailsMessage for this alert's
        // server id, so the same batch also carries a details request for the linked work order.
        super.addMessageToBatch(batchSender);
        batchSender.addMessage(new WODetailsMessage(StorageId.fromServerId(getServerId()), false));
    }

    @Override
    public PendingIntent getPendingIntentImpl(Context activityContext, int woServerId) {
        // The work order id travels twice: as an extra set by IntentHelper and as an internal
        // deeplink URI built from the same server id. FLAG_ACTIVITY_NEW_TASK is needed because a
        // PendingIntent can start the activity from outside any existing task.
        Intent intent = new Intent(activityContext, DeeplinkActivity.class);
        IntentHelper.putWoId(intent, StorageId.fromServerId(woServerId));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(DeeplinkUriBuilder.buildInternal("workorder", woServerId));
        // Every work order alert uses request code 0. PendingIntents whose intents differ only in
        // extras would therefore match each other, but the data URI differs per work order, which
        // keeps them distinct. FLAG_IMMUTABLE stops the receiver from altering the intent.
        return PendingIntent.getActivity(
                activityContext,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public ParcelableActivityAction<MibetroUiContext> getShowDetailsActionImpl(int serverId) {
        // Wraps the details action so it can be parceled and run later against a MibetroUiContext.
        return ParcelableActionsHelper.wrap(new ShowWoDetailsAction(StorageId.fromServerId(serverId)));
    }
}

/*
 * Handles server alerts for actors other than assets, proposals and work orders; createServerAlert
 * builds it for EMPLOYEE actors. Its notification opens DeeplinkActivity with an internal link
 * made from "generic" plus the reason name and the server id. Handling the alert queues a work
 * order details request for that server id. Only the PwdExpired reason has a details action, which
 * opens the change password screen; every other reason gets null.
 */
package com.mibetro.corrigonet.alert;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.IOfflineBatchSender;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.deeplink.DeeplinkActivity;
import com.mibetro.corrigonet.ui.login.ChangePasswordActivity;
import com.mibetro.corrigonet.wo.WODetailsMessage;
import com.j256.ormlite.table.DatabaseTable;

import mibetro.enterprise.database.orm.table.state.ActorType;
import mibetro.enterprise.shared.deeplink.platform.DeeplinkUriBuilder;

@DatabaseTable
public class GenericServerAlert extends BaseServerAlert<GenericServerAlert> {

    public GenericServerAlert() {
    }

    public GenericServerAlert(int alertId, ServerAlertReason alertReason, LS caption, String text,
                              ActorType actorType, int serverId) {
        // Passes a null display name, so alerts built through this constructor get the base reason
        // title.
        super(alertId, alertReason, caption, text, actorType, serverId, null /* displayableName */);
    }

    @Override
    public AlertId<GenericServerAlert> getIdImpl(int alertId) {
        return new AlertId<>(alertId, GenericServerAlert.class);
    }

    @Override
    public LS getSystemNotificationTitleImpl(Context context, ServerAlertReason reason) {
        // With a display name, the title fills a formatted string resource with the reason name
        // and that display name. Without one, it is just the reason name.
        if (!StringTools.isEmpty(context, getDisplayableName())) {
            return LS.fromResId(2131820598,
                    reason.getDisplayableName(), getDisplayableName());
        } else {
            return super.getSystemNotificationTitleImpl(context, reason);
        }
    }

    @Override
    public void addMessageToBatch(IOfflineBatchSender batch) {
        super.addMessageToBatch(batch);
        // Turns the alert's server id into a storage id and requests work order details for it.
        batch.addMessage(new WODetailsMessage(StorageId.fromServerId(getServerId()), false));
    }

    @Override
    public PendingIntent getPendingIntentImpl(Context context, int serverId) {
        Intent intent = new Intent(context, DeeplinkActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The path is "generic" followed by the enum constant name, for example
        // "genericPwdExpired" for PwdExpired.
        intent.setData(DeeplinkUriBuilder.buildInternal("generic" + getAlertReason().toString(), serverId));
        // Request code 0 is shared, but the data URI differs by reason and id, so alerts for
        // different records get distinct pending intents.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public LS getShowDetailsTitle() {
        switch (getAlertReason()) {
            case PwdExpired:
                return LS.fromResId(2131820587);
            default:
                // Every reason except PwdExpired keeps the base details label.
                return super.getShowDetailsTitle();
        }
    }

    @Override
    public ParcelableActivityAction<MibetroUiContext> getShowDetailsActionImpl(int serverId) {
        switch (getAlertReason()) {
            case PwdExpired:
                return new ShowResetPasswordAction();
            default:
                // A null action means the alert has no details screen for this reason.
                return null;
        }
    }

    /**
     * Has no fields of its own, so it needs no writeToParcel override; the ParcelReader
     * constructor restores the superclass state.
     */
    public static class ShowResetPasswordAction extends SimpleActivityAction<MibetroUiContext> {

        public ShowResetPasswordAction() {
        }

        public ShowResetPasswordAction(ParcelReader in) {
            super(in);
        }

        @Override
        public void onAction(MibetroUiContext uiContext) {
            ChangePasswordActivity.showChangePassword(uiContext);
        }
    }
}

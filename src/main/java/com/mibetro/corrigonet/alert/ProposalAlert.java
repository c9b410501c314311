/*
 * A server alert about a proposal. The proposal id is kept as the base server id, and the related
 * work order's server id is stored beside it. The display name is a formatted resource holding the
 * proposal number. Its notification opens DeeplinkActivity with an internal "proposal" link for
 * the proposal id, and its details action opens the proposal details screen. Handling a
 * ProposalEnds alert with a positive work order id queues a work order details request.
 */
package com.mibetro.corrigonet.alert;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.IOfflineBatchSender;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.corrigonet.deeplink.DeeplinkActivity;
import com.mibetro.corrigonet.ui.proposals.ProposalDetailsActivity;
import com.mibetro.corrigonet.wo.WODetailsMessage;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import mibetro.enterprise.database.orm.table.state.ActorType;
import mibetro.enterprise.shared.deeplink.platform.DeeplinkUriBuilder;

/**
 * Class represents proposal server alert.
 */
@DatabaseTable
public class ProposalAlert extends BaseServerAlert<ProposalAlert> {

    /**
     * Zero or less means there is no linked work order, and addMessageToBatch then queues nothing.
     */
    @DatabaseField
    private int _woServerId;

    public ProposalAlert() {
    }

    public ProposalAlert(int alertId, ServerAlertReason alertReason, LS caption, String text, int proposalId, int orderId) {
        // The proposal id becomes the base server id, so getPendingIntent and getShowDetailsAction
        // both receive the proposal id.
        super(alertId, alertReason, caption, text, ActorType.PROPOSAL, proposalId,
                LS.fromResId(2131821678, LS.formatInteger(proposalId)));
        _woServerId = orderId;
    }

    @Override
    public AlertId<ProposalAlert> getIdImpl(int alertId) {
        return new AlertId<>(alertId, ProposalAlert.class);
    }

    @Override
    public PendingIntent getPendingIntentImpl(Context context, int proposalId) {
        Intent intent = new Intent(context, DeeplinkActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(DeeplinkUriBuilder.buildInternal("proposal", proposalId));
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void addMessageToBatch(IOfflineBatchSender batch) {
        super.addMessageToBatch(batch);
        // Example: ProposalEnds with _woServerId 42 queues details for work order 42;
        // ProposalCurrent, or an id of 0, queues nothing.
        if (ServerAlertReason.ProposalEnds == getAlertReason() && _woServerId > 0) {
            batch.addMessage(new WODetailsMessage(StorageId.fromServerId(_woServerId), false));
        }
    }

    @Override
    public ParcelableActivityAction<MibetroUiContext> getShowDetailsActionImpl(int serverId) {
        return new ShowProposalDetailsAction(serverId);
    }

    public static class ShowProposalDetailsAction extends SimpleActivityAction<MibetroUiContext> {

        private final int _proposalId;

        public ShowProposalDetailsAction(int proposalId) {
            _proposalId = proposalId;
        }

        public ShowProposalDetailsAction(ParcelReader in) {
            super(in);
            // Reads the proposal id after the superclass state, in the same order writeToParcel
            // writes it; the two methods must change together.
            _proposalId = in.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeInt(_proposalId);
        }

        @Override
        public void onAction(MibetroUiContext uiContext) {
            ProposalDetailsActivity.show(uiContext, _proposalId);
        }
    }

}

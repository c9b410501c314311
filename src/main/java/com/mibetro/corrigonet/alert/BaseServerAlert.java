/*
 * Persists an alert raised by a server message, with its actor type, alert id, reason, the server
 * id of the record it concerns and an optional display name, all as ORMLite columns.
 * createServerAlert picks the concrete subclass from the parsed message's actor type, using
 * factory methods on BaseAlert. The final methods getSystemNotificationTitle, getPendingIntent and
 * getShowDetailsAction pass the stored reason or server id into overridable Impl hooks. Subclasses
 * therefore supply only the per-type title, notification intent and details action.
 * addMessageToBatch is empty here, and subclasses use it to queue follow-up requests.
 */
package com.mibetro.corrigonet.alert;

import android.app.PendingIntent;
import android.content.Context;

import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.IOfflineBatchSender;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.corrigonet.alert.data.ServerAlertData;
import com.mibetro.corrigonet.jcservice.Session;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import mibetro.enterprise.database.orm.table.state.ActorType;

/**
 * Class represents server alert.
 * Created from server-alert message.
 */
public abstract class BaseServerAlert<AlertT extends BaseServerAlert<?>> extends BaseAlert<AlertT> {

    @DatabaseField
    private ActorType _actorType;

    @DatabaseField
    private int _alertId;

    @DatabaseField
    private ServerAlertReason _alertReason;

    @DatabaseField
    private int _serverId;

    /**
     * Stored as a serialized blob, so LS must stay serializable for saved rows to load back.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private LS _displayableName;

    /**
     * Actor types are tested in the order ASSET, PROPOSAL, WORK_ORDER, EMPLOYEE. The reason id is
     * mapped first, so an id that is not listed becomes Unknown instead of failing. The session
     * argument is not read here.
     */
    public static BaseServerAlert createServerAlert(Session session, ServerAlertData alertData) {
        ServerAlertReason reason = ServerAlertReason.fromId(alertData.getAlertReasonId());
        if (ActorType.ASSET == alertData.getActorType())
            return BaseAlert.createAssetAlert(alertData.getAlertId(), reason, alertData.getAlertText(), alertData.getServerId());
        if (ActorType.PROPOSAL == alertData.getActorType())
            return BaseAlert.createProposalAlert(alertData.getAlertId(), reason, alertData.getAlertText(), alertData.getServerId(), alertData.getWoServerId());
        if (ActorType.WORK_ORDER == alertData.getActorType())
            return BaseAlert.createWoAlert(alertData.getAlertId(), reason, alertData.getAlertText(), alertData.getServerId(), alertData.getDisplayableName());
        if (ActorType.EMPLOYEE == alertData.getActorType())
            return BaseAlert.createGenericServerAlert(alertData.getAlertId(), reason, alertData.getAlertText(), alertData.getActorType(), alertData.getServerId());

        // Unknown type, default to Work Order
        return BaseAlert.createWoAlert(alertData.getAlertId(), reason, alertData.getAlertText(), alertData.getWoServerId(), alertData.getDisplayableName());
    }

    /**
     * No-argument constructor, which ORMLite needs to build instances when it loads rows.
     */
    public BaseServerAlert() {
    }

    public BaseServerAlert(int alertId, ServerAlertReason alertReason, LS caption, String text, ActorType actorType,
                           int serverId, LS displayableName) {
        // Every server alert is filed under AlertTypes.SERVER_ALERT; the subclass and _actorType
        // tell the kinds apart.
        super(AlertTypes.SERVER_ALERT, caption, text);
        this._actorType = actorType;
        this._alertId = alertId;
        this._alertReason = alertReason;
        this._serverId = serverId;
        this._displayableName = displayableName;
    }

    @Override
    public final LS getSystemNotificationTitle(Context context) {
        LS result = getSystemNotificationTitleImpl(context, _alertReason);
        // Uses the base alert title when the hook returns null, for example when no reason was
        // stored.
        return result != null ? result : super.getSystemNotificationTitle(context);
    }

    /**
     * The default hook ignores its reason argument and reads the stored _alertReason. It returns
     * that reason's localized name, or null if no reason was stored.
     */
    public LS getSystemNotificationTitleImpl(Context context, ServerAlertReason reason) {
        ServerAlertReason alertReason = _alertReason;
        if (alertReason != null) {
            return alertReason.getDisplayableName();
        }
        return null;
    }

    public abstract PendingIntent getPendingIntentImpl(Context context, int serverId);

    public final PendingIntent getPendingIntent(Context context) {
        return getPendingIntentImpl(context, this._serverId);
    }

    public ServerAlertReason getAlertReason() {
        return _alertReason;
    }

    public int getServerId() {
        return _serverId;
    }

    public LS getDisplayableName() {
        return _displayableName;
    }

    public final ParcelableActivityAction<MibetroUiContext> getShowDetailsAction() {
        return getShowDetailsActionImpl(_serverId);
    }

    /**
     * Default label for the show-details action; subclasses may replace it for particular reasons.
     */
    public LS getShowDetailsTitle() {
        return LS.fromResId(2131820769);
    }

    public abstract ParcelableActivityAction<MibetroUiContext> getShowDetailsActionImpl(int serverId);

    /**
     * Hook for queueing extra server requests when the alert is handled. It is empty by default,
     * and the overrides call super first.
     */
    public void addMessageToBatch(IOfflineBatchSender batch) {
    }
}

/*
 * Shows a persistent alert dialog for one alert from the alert manager, with buttons that mark
 * alerts as shown, hide the system notification and, for server alerts, open the alert's details.
 * The dialog keeps and parcels only four things: the alert id, a count of unshown alerts, the
 * details button title and the alert type. Each click therefore reads live state from the alert
 * manager through the click context. The count decides whether a view-all button appears and
 * whether the last button reads as view current or close.
 */
package com.mibetro.common.ui.dialogs;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.ParcelableActionsHelper;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.alert.AlertId;
import com.mibetro.corrigonet.alert.AlertTypes;
import com.mibetro.corrigonet.alert.BaseAlert;
import com.mibetro.corrigonet.alert.BaseServerAlert;
import com.mibetro.corrigonet.ui.mywork.AlertsListActivity;
import com.mibetro.corrigonet.ui.mywork.DashboardActivity;
import com.mibetro.corrigonet.ui.mywork.MyWorkActivity;
import com.mibetro.corrigonet.ui.notifications.PersistentAlertDialogActivity;
import com.mibetro.corrigonet.ui.notifications.UnsavedDataDialog;
import com.mibetro.enterprise.R;

import java.util.List;

public class ServerAlertDialog<UiContextT extends MibetroUiContext> extends PersistentAlertDialog<UiContextT> {
    private final AlertId _alertId;
    /**
     * Count passed in by the caller. Above zero, it adds the view-all button, makes the view
     * button mark every server alert shown, and relabels the last button.
     */
    private final long _notShownCount;
    private final LS _viewBtnTitle;
    private final AlertTypes _alertType;

    public ServerAlertDialog(BaseAlert alert, long notShownCount) {
        super(alert.getAlertTitle(), LS.fromString(alert.getText()));
        this._alertId = alert.getId();
        this._notShownCount = notShownCount;
        this._alertType = alert.getAlertType();
        // Only server alerts supply their own details title; other types fall back to the generic
        // details string, although the view button is added only for server alerts.
        this._viewBtnTitle = _alertType == AlertTypes.SERVER_ALERT
                ? ((BaseServerAlert) alert).getShowDetailsTitle()
                : LS.fromResId(R.string.app_details_);
    }

    /**
     * Reads the parent's data first, then the fields in exactly the order writeToParcel writes
     * them.
     */
    private ServerAlertDialog(ParcelReader in) {
        super(in);
        this._alertId = (AlertId) in.readSerializable();
        this._notShownCount = in.readLong();
        this._viewBtnTitle = (LS) in.readSerializable();
        this._alertType = (AlertTypes) in.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        super.writeToParcel(out);
        out.writeSerializable(_alertId);
        out.writeLong(_notShownCount);
        out.writeSerializable(_viewBtnTitle);
        out.writeSerializable(_alertType);
    }

    /**
     * A null lookup means the manager no longer holds an alert with this id.
     */
    public boolean alertExists(MibetroContext context) {
        return context.getAlertManager().get(_alertId) != null;
    }

    @Override
    public void createDialogButtons(List<DialogButton<? super UiContextT>> buttons) {
        if (_alertType == AlertTypes.SERVER_ALERT) {
            buttons.add(new DialogButton<>(_viewBtnTitle, new DialogButton.OnDialogButtonClickListener<UiContextT>() {
                @Override
                public void onClick(UiContextT context) {
                    // With other unshown alerts pending, opening the details acknowledges all
                    // server alerts; otherwise only this alert is marked.
                    if (_notShownCount > 0)
                        context.getMibetroContext().getAlertManager().markAllServerAlertsShown();
                    else
                        context.getMibetroContext().getAlertManager().markAsShown(_alertId);
                    context.getMibetroContext().getAlertManager().hideSystemNotification();

                    // The alert is fetched again by id because only the id survives parceling; if
                    // it was removed in the meantime, the click stops here after marking and
                    // hiding.
                    BaseServerAlert alert = (BaseServerAlert) context.getMibetroContext().getAlertManager().get(_alertId);
                    if (alert == null)
                        return;
                    // When the context is not safe for notifications, the details action is
                    // deferred behind an UnsavedDataDialog, wrapped with ParcelableActionsHelper
                    // so it can travel with that persistent dialog.
                    if (context.isSafeForNotifications()) {
                        alert.getShowDetailsAction().onAction(context);
                    }
                    else {
                        PersistentAlertDialogActivity.show(context, new UnsavedDataDialog(
                                ParcelableActionsHelper.wrap(alert.getShowDetailsAction()))
                        );
                    }
                }
            }));
        }

        if (_notShownCount > 0) {
            // The label embeds the formatted count; for example, _notShownCount 3 passes the
            // formatted 3 into App_view_all_.
            buttons.add(new DialogButton<>(LS.fromResId(R.string.App_view_all_, LS.formatInteger(_notShownCount)),
                    new DialogButton.OnDialogButtonClickListener<UiContextT>() {
                @Override
                public void onClick(UiContextT context) {
                    context.getMibetroContext().getAlertManager().markAllServerAlertsShown();
                    context.getMibetroContext().getAlertManager().hideSystemNotification();
                    // Only these three screen types reload their data after the click; other
                    // contexts are left as they are.
                    if (context instanceof MyWorkActivity ||
                            context instanceof AlertsListActivity ||
                            context instanceof DashboardActivity)
                        context.loadDataAndUpdateUI();
                }
            }));
        }

        // With pending alerts this button acknowledges just the current one; with none it simply
        // closes, marking this alert shown either way.
        buttons.add(new DialogButton<>(_notShownCount > 0 ? R.string.App_view_current : R.string.App_close,
                new DialogButton.OnDialogButtonClickListener<UiContextT>() {
            @Override
            public void onClick(UiContextT context) {
                context.getMibetroContext().getAlertManager().markAsShown(_alertId);
                context.getMibetroContext().getAlertManager().hideSystemNotification();
                if (context instanceof MyWorkActivity ||
                        context instanceof AlertsListActivity ||
                        context instanceof DashboardActivity)
                    context.loadDataAndUpdateUI();
            }
        }));
    }
}

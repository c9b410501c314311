/*
 * Takes server alerts that arrive from polling and stores them while a user is logged in. Each
 * accepted alert adds its own message to the outgoing batch and is then saved through
 * AlertManager. Once a poll's alerts have all been handled, a system notification is shown for the
 * unshown ones.
 */
package com.mibetro.corrigonet.alert;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.queue.IOfflineBatchSender;
import com.mibetro.corrigonet.poll.AlertHandler;

import timber.log.Timber;

public class AlertHandlerImpl implements AlertHandler {
    private static final String TAG = "AlertHandlerImpl";

    private final BaseContext _context;
    private final AlertManager _alertManager;

    public AlertHandlerImpl(BaseContext context) {
        _context = context;
        _alertManager = context.getAlertManager();
    }

    @Override
    public void handle(IOfflineBatchSender queue, BaseServerAlert alert) {
        // When the user is not logged in, the alert is dropped entirely: nothing is queued and
        // nothing is stored.
        if (!_context.isLoggedIn()) {
            Timber.i("Skip alerts as user is not logged in");
            return;
        }

        alert.addMessageToBatch(queue);
        // Storing the alert also wakes AlertManager's loop, so the UI gets its broadcast without
        // waiting for the next sleep interval.
        _alertManager.addServerAlert(alert);
    }

    @Override
    public void onAlertsReceived() {
        _alertManager.showSystemNotificationForPoll();
    }
}

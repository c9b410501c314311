/*
 * Callback for poll alerts: handle gets each accepted alert with the shared batch, and
 * onAlertsReceived follows.
 */
package com.mibetro.corrigonet.poll;

import com.mibetro.common.queue.IOfflineBatchSender;
import com.mibetro.corrigonet.alert.BaseServerAlert;

public interface AlertHandler {
	void handle(IOfflineBatchSender currentBatch, BaseServerAlert alert);
	void onAlertsReceived();
}

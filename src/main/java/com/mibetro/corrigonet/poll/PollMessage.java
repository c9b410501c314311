/*
 * Builds the poll request and dispatches the server's poll response. fillRequest adds the
 * session's device id when a session exists, plus an error report. handleResponse clears the error
 * reporter's state and updates the session's password-expired flag. It then sends each child of a
 * "p" element to the ServerUpdateHandler registered for that child's tag name, and each "alert"
 * element to the single AlertHandler. All handlers write into one OfflineBatchSender, which is
 * flushed once after every child has been processed, and handlers must be registered before a
 * response arrives to take part.
 */
package com.mibetro.corrigonet.poll;

import android.content.Context;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.queue.IOfflineBatchSender;
import com.mibetro.common.queue.OfflineBatchSender;
import com.mibetro.common.settings.KnownTimeTrackedActions;
import com.mibetro.common.utils.tools.JCServiceTools;
import com.mibetro.corrigonet.alert.BaseServerAlert;
import com.mibetro.corrigonet.alert.ServerAlertReason;
import com.mibetro.corrigonet.alert.data.ServerAlertData;
import com.mibetro.corrigonet.jcservice.Session;

import mibetro.enterprise.shared.error.data.ErrorReporter;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class PollMessage extends BaseSingleMessage {
	private final ErrorReporter _errorReporter;
	private final Context _context;
	/**
	 * Optional; while null, alert elements are dropped and onAlertsReceived is never called.
	 */
	private AlertHandler _alertHandler;
	/**
	 * Keyed by the tag name of each child inside a "p" element; registering the same kind twice
	 * replaces the earlier handler.
	 */
	private final Map<String, ServerUpdateHandler> _serverUpdateHandlers;

	public PollMessage(ErrorReporter errorReporter, Context context) {
		_serverUpdateHandlers = new HashMap<>();
		_errorReporter = errorReporter;
		_context = context;
	}

	@Override
	public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
		Session session = getContext().getSession();

		if (session != null) {
			request.attribute("d", session.getCredentials().getDeviceId());
		}
		JCServiceTools.attachErrorReport(_context, _errorReporter, request);
	}
	
	@Override
	public void handleResponse(XmlResponseElement element) throws MissingLocalObjectException {
		super.handleResponse(element);
		_errorReporter.clearState();
		// Any value above 0 marks passwords as expired, and a missing attribute reads as 0; the
		// session returned by updatePasswordExpired is stored back into the context.
		int passwordsExpired = element.getIntAttribute("pwds", 0);
		Session session = getContext().getSession();
		if (session != null) {
			getContext().setSession(session.updatePasswordExpired(passwordsExpired > 0));
		}
		// One batch collects the output of every handler for this response and is flushed only
		// after the loop, so all updates and alerts go out together.
		OfflineBatchSender currentBatch = new OfflineBatchSender(getContext().getMessageManager());
		boolean alertsReceived = false;
		for (XmlResponseElement child : element.getChildren()) {
			String tagName = child.getName();

			if ("p".equals(tagName)) {
				processServerUpdates(currentBatch, child);
			}
			else if ("alert".equals(tagName)) {
				processAlert(currentBatch, child);
				// Set for every alert element, even one that is ignored or arrives with no
				// handler, so onAlertsReceived can fire when no alert was actually handled.
				alertsReceived = true;
			}
			else {
				Timber.d("Unexpected tag '" + tagName + "'");
			}
		}
		currentBatch.flush();
		getContext().getUserSettingsManager().updateLastActionTime(KnownTimeTrackedActions.UPDATE_WO_LIST);
		// Runs once per response, after the batch has been flushed and the last action time
		// updated.
		if (alertsReceived && _alertHandler != null) {
			_alertHandler.onAlertsReceived();
		}
	}

	private void processAlert(IOfflineBatchSender currentBatch, XmlResponseElement child) {
		if (_alertHandler != null) {
			Session session = getContext().getSession();
			ServerAlertData serverAlertData = new ServerAlertData(child, session);
			ServerAlertReason alertReason =
					ServerAlertReason.fromId(serverAlertData.getAlertReasonId());

			// Alerts whose reason is unknown or unsupported for this session are logged and
			// skipped instead of being built.
			if (alertReason.isKnownAndSupported(session)) {
				BaseServerAlert alert = BaseServerAlert.createServerAlert(session, serverAlertData);

				_alertHandler.handle(currentBatch, alert);
			}
			else {
				Timber.d("Poll alert " + serverAlertData.getAlertReasonId() + " has been ignored");
			}
		}
	}

	private void processServerUpdates(IOfflineBatchSender currentBatch, XmlResponseElement element) {
		element.requireStartTag("p");
		for (XmlResponseElement child : element.getChildren()) {
			String tagName = child.getName();
			// Unregistered kinds are only logged, so a new update kind has no effect until
			// setServerUpdateHandler registers a handler for its tag name.
			ServerUpdateHandler updateHandler = _serverUpdateHandlers.get(tagName);
			
			if (updateHandler != null) {
				updateHandler.handleUpdateNotification(currentBatch, child);
			}
			else {
				Timber.d("Unknown update kind '" + tagName + "'");
			}
		}
	}

	public void setServerUpdateHandler(String kind, ServerUpdateHandler handler) {
		_serverUpdateHandlers.put(kind, handler);
	}

	public void setAlertHandler(AlertHandler alertHandler) {
		_alertHandler = alertHandler;
	}
	
	@Override
	public String getTagName() {
		return "poll";
	}
}

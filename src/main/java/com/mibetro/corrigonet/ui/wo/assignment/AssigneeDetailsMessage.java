/*
 * Builds the "ed" request for one assignee and turns the response into an Assignee, which callers
 * read with getAssignee after the message has been handled.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;

public class AssigneeDetailsMessage extends BaseSingleMessage {

	private final int _assigneeId;
	private final int _woServerId;
	private Assignee _assignee;


	public AssigneeDetailsMessage(int woServerId, int assigneeId) {
		_woServerId = woServerId;
		_assigneeId = assigneeId;
	}


	@Override
	public final void fillRequest(XmlRequest request)
			   throws MissingLocalObjectException {
		// A _woServerId of zero or less leaves out the "xw" attribute, while "id" and the current
		// local time in "dtnow" are always sent.
		if (_woServerId > 0) {
			request.attribute("xw", _woServerId);
		}
		request.attribute("id", _assigneeId);
		request.attributeLocalTime("dtnow", CurrentTimeProvider.currentLocalTime());
	}

	@Override
	public final void handleResponse(XmlResponseElement response)
			  throws MissingLocalObjectException {
		// A new Assignee is made for each response and replaces any earlier one; before the first
		// response getAssignee returns null.
		super.handleResponse(response);
		_assignee = new Assignee();
		_assignee.parseFromXml(response);
	}

	public final Assignee getAssignee() {
		return _assignee;
	}

	@Override
	public final String getTagName() {
		return "ed";
	}

}

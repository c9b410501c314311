/*
 * Online sync of server UI states. The request lists each stored server row's key and modified
 * time. Each state element in the reply is then applied through handleServerRecordsUpdate as an
 * insert, update or delete.
 */
package com.mibetro.common.ui.state;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;

import mibetro.enterprise.database.orm.table.state.OrmUiState;

import java.util.List;

public class GetUiStatesMessage extends BaseSingleMessage {
	@Override
	public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
		// Select all server states and add to request
		List<OrmUiState> serverStates = getContext().getUiStateManager().getAllServerStates();
		for (OrmUiState serverState : serverStates) {
			request.startTag("state");
			request.attribute("key", serverState.getKey());
			request.attributeServerUtcTimeWithMillis("modifiedDateTimeUtc", serverState.getModifiedDateTimeUtc());
			request.endTag("state");
		}
	}

	@Override
	public void handleResponse(XmlResponseElement response) throws MissingLocalObjectException {
		super.handleResponse(response);
		// Need to update the list of server states in the local DB with the response

		Iterable<XmlResponseElement> stateElements = response.getChildren("state");
		// Elements are applied in order; one whose status contradicts local storage throws
		// IllegalStateException and stops the rest.
		for (XmlResponseElement stateElement : stateElements) {
			getContext().getUiStateManager().handleServerRecordsUpdate(stateElement);
		}
	}

	@Override
	public String getTagName() {
		return "get_states";
	}
}

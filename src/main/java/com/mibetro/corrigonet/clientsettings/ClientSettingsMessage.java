/*
 * Queued message tagged "cs" that adds nothing to its request; its reply goes first to the base
 * message handling and then to the context's client, which parses settings from it.
 */
package com.mibetro.corrigonet.clientsettings;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;

public class ClientSettingsMessage extends BaseSingleMessage {

	@Override
	public String getTagName() {
		return "cs";
	}

	@Override
	public void fillRequest(XmlRequest out) throws MissingLocalObjectException {

	}

	@Override
	public void handleResponse(XmlResponseElement responseElement) throws MissingLocalObjectException {
		super.handleResponse(responseElement);
		// Parsing uses the session held by the same context.
		getContext().getClient().parseSettings(responseElement, getContext().getSession()); 
	}	

}

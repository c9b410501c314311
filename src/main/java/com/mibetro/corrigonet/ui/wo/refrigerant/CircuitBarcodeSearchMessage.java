/*
 * Online list request that sends one tag and receives CircuitStep.Circuit items.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.messages.SimpleOnlineListMessage;

public class CircuitBarcodeSearchMessage extends SimpleOnlineListMessage<CircuitStep.Circuit> {
	private final String _tag;

	public CircuitBarcodeSearchMessage(String tag) {
		super("rf_cbs", CircuitStep.Circuit.class, "rf_circuit");
		_tag = tag;
	}


	@Override
	public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
		// The tag given to the constructor is the only request attribute.
		request.attribute("tag", _tag);
	}
}

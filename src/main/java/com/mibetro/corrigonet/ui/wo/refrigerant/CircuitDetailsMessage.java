/*
 * Single request that sends _woServerId and _assetId. Once the response arrives, it holds the
 * parsed circuit and the wo_has_trans flag.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;

public class CircuitDetailsMessage extends BaseSingleMessage {
	private final int _woServerId;
	private final int _assetId;
	/**
	 * Null until handleResponse has run.
	 */
	private CircuitStep.Circuit _circuit;
	private boolean _hasRelatedTransactionsInWo;

	public CircuitDetailsMessage(int woServerId, int assetId) {
		_woServerId = woServerId;
		_assetId = assetId;
	}

	@Override
	public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
		request.attribute("xw", _woServerId);
		request.attribute("xa", _assetId);
	}

	@Override
	public void handleResponse(XmlResponseElement responseElem) throws MissingLocalObjectException {
		super.handleResponse(responseElem);
		// A fresh Circuit is built for each response, so an earlier result is replaced.
		_circuit = new CircuitStep.Circuit();
		_circuit.parseFromXml(getContext().getSession(), responseElem);
		// Defaults to false when the response has no wo_has_trans attribute.
		_hasRelatedTransactionsInWo = responseElem.getBoolAttribute("wo_has_trans", false);
	}

	public CircuitStep.Circuit getCircuit() {
		return _circuit;
	}

	public boolean hasRelatedTransactionsInWo() {
		return _hasRelatedTransactionsInWo;
	}

	@Override
	public String getTagName() {
		return "rf_circuit";
	}
}

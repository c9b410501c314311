/*
 * Request for the asset log list of one asset; the base message fills its part of the request and
 * the asset id is added as the id attribute.
 */
package com.mibetro.corrigonet.ui.asset.log;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.messages.SimpleOnlineListMessage;

public class AssetActionLogMessage extends SimpleOnlineListMessage<AssetActionLogItem> {
	private final int _assetId;

	public AssetActionLogMessage(int assetId) {
		super("assetlog", AssetActionLogItem.class, "i");
		_assetId = assetId;
	}

	@Override
	public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
		// Base attributes first, then the asset id of this request.
		super.fillRequest(request);
		request.attribute("id", _assetId);
	}
}

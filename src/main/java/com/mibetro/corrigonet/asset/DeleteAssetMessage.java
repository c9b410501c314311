/*
 * Builds an updasset request with the DELETE operation and no attributes beyond the asset id.
 */
package com.mibetro.corrigonet.asset;

import com.mibetro.corrigonet.data.Operation;

public class DeleteAssetMessage extends BaseUpdateAssetMessage {
    public DeleteAssetMessage(int assetId) {
        super(Operation.DELETE,  assetId);
    }
}

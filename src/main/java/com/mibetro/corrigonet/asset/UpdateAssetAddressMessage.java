/*
 * Sends an asset's address as an UPDATE updasset request, writing each part of the AddressWrapper
 * under the attribute names that the wrapper's response constructor reads.
 */
package com.mibetro.corrigonet.asset;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.corrigonet.data.Operation;

public class UpdateAssetAddressMessage extends BaseUpdateAssetMessage {
    private final AddressWrapper _address;

    public UpdateAssetAddressMessage(int assetId, AddressWrapper address) {
        super(Operation.UPDATE, assetId);
        _address = address;
    }

    /**
     * The full address sa is not sent. The coordinates and the protected flag are always written,
     * so an address without coordinates goes out as 0 and 0.
     */
    @Override
    public void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
        super.fillRequest(xmlRequest);
        xmlRequest.attribute("sa_str", _address.getStreet());
        xmlRequest.attribute("sa_str2", _address.getStreet2());
        xmlRequest.attribute("sa_ci", _address.getCity());
        xmlRequest.attribute("sa_sta", _address.getState());
        xmlRequest.attribute("sa_z", _address.getZip());
        xmlRequest.attribute("sa_co", _address.getCountryCode());
        xmlRequest.attribute("sa_lt", _address.getLat());
        xmlRequest.attribute("sa_ln", _address.getLng());
        xmlRequest.attribute("sa_p", _address.isProtected());
    }
}

/*
 * Asks the server to reverse-geocode one location and keeps the address it returns. fillRequest
 * puts the coordinates into the request as attributes, and the reply under the same tag is turned
 * into an AddressWrapper.
 */
package com.mibetro.corrigonet.address;

import android.location.Location;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.corrigonet.asset.AddressWrapper;

public class ReverseGeocodeMessage extends BaseSingleMessage {
    private final Location _location;
    /**
     * Stays null until handleResponse has run, so getAddressWrapper returns null before a reply
     * arrives.
     */
    private AddressWrapper _addressWrapper;

    public ReverseGeocodeMessage(Location location) {
        _location = location;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        request.attribute("lt", _location.getLatitude());
        request.attribute("ln", _location.getLongitude());
    }

    @Override
    public void handleResponse(XmlResponseElement element) throws MissingLocalObjectException {
        // The base handling runs before the reply is parsed into an address.
        super.handleResponse(element);
        _addressWrapper = new AddressWrapper(element);
    }

    public AddressWrapper getAddressWrapper() {
        return _addressWrapper;
    }

    @Override
    public String getTagName() {
        return "revgeocode";
    }
}

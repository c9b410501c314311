/*
 * Builds the "im" request for one impairment's details and parses the response into
 * ImpairmentDetails. It can be created either with an impairment id or with a community id and
 * type id, in which case the impairment id stays 0. The id attribute is always sent; the community
 * and type attributes are added only when the id is 0. The response must carry the same id that
 * was sent, 0 included. Only the three ids are parcelled.
 */
package com.mibetro.corrigonet.ui.impairments;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class ImpairmentDetailsMessage extends BaseSingleMessage {
    private static final String TAG_NAME = "im";

    private ImpairmentDetails _impairment;

    private int _impairmentId;
    private int _communityId;
    private int _impairmentTypeId;

    public ImpairmentDetailsMessage(int impairmentId) {
        _impairmentId = impairmentId;
    }

    public ImpairmentDetailsMessage(int communityId, int impairmentTypeId) {
        _communityId = communityId;
        _impairmentTypeId = impairmentTypeId;
    }

    public ImpairmentDetailsMessage(ParcelReader in) {
        super(in);
        _impairmentId = in.readInt();
        _communityId = in.readInt();
        _impairmentTypeId = in.readInt();
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        // For the community-and-type constructor this sends id 0, which is the case that adds the
        // xcm and xit attributes below.
        request.attribute("id", _impairmentId);

        if (_impairmentId == 0) {
            request.attribute("xcm", _communityId);
            request.attribute("xit", _impairmentTypeId);
        }
    }

    @Override
    public void handleResponse(XmlResponseElement xmlElement) throws MissingLocalObjectException {
        super.handleResponse(xmlElement);

        // Passing _impairmentId makes parsing throw an IllegalStateException when the response's
        // id differs from the one requested.
        _impairment = ImpairmentDetails.parseFromXml(getContext().getSession(), xmlElement, _impairmentId);
    }

    public ImpairmentDetails getImpairment() {
        return _impairment;
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        super.writeToParcel(out);

        // The parsed _impairment is not written here, so a message restored from a parcel returns
        // null from getImpairment until a response is handled again.
        out.writeInt(_impairmentId);
        out.writeInt(_communityId);
        out.writeInt(_impairmentTypeId);
    }

    @Override
    public String getTagName() {
        return TAG_NAME;
    }
}

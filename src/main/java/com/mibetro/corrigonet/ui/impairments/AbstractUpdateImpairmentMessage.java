/*
 * Serializes an impairment update request. The uim element carries the impairment's type,
 * community, description, reason and start date as attributes. One in child follows for each
 * notification, holding its type, contact address and address type. Subclasses may override the
 * attribute hooks, but the overall layout and the tag name are final. The impairment is parceled
 * after the base message state.
 */
package com.mibetro.corrigonet.ui.impairments;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public abstract class AbstractUpdateImpairmentMessage extends BaseSingleMessage {

    private static final String IMPAIRMENT_TAG_NAME = "uim";
    private static final String NOTIFICATION_TAG_NAME = "in";

    private ImpairmentDetails _impairment;

    public AbstractUpdateImpairmentMessage(ImpairmentDetails impairment) {
        _impairment = impairment;
    }

    public AbstractUpdateImpairmentMessage(ParcelReader reader) {
        super(reader);
        _impairment = (ImpairmentDetails) reader.readMibetroParcelable();
    }

    @Override
    public final void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        fillImpairmentTag(request, _impairment);
        // With an empty notification list, no in child is written and only the impairment
        // attributes remain.
        for (ImpairmentNotification notification : _impairment.getNotifications()) {
            request.startTag(NOTIFICATION_TAG_NAME);
            fillNotificationTag(request, notification);
            request.endTag(NOTIFICATION_TAG_NAME);
        }
    }

    public void fillImpairmentTag(XmlRequest request, ImpairmentDetails impairment) {
        request.attribute("xit", _impairment.getTypeId());
        request.attribute("xcm", _impairment.getCommunityId());
        request.attribute("d", _impairment.getDescription());
        request.attribute("r", _impairment.getReason());
        // The start date is written through attributeLocalTime, not the plain attribute writer.
        request.attributeLocalTime("sd", _impairment.getStartDate());
    }

    public void fillNotificationTag(XmlRequest request, ImpairmentNotification notification) {
        request.attribute("xin", notification.getNotificationTypeId());
        request.attribute("a", notification.getContactAddress());
        // The address type is written as the value of its getType.
        request.attribute("t", notification.getContactAddressType().getType());
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeMibetroParcelable(_impairment);
    }

    @Override
    public final String getTagName() {
        return IMPAIRMENT_TAG_NAME;
    }
}

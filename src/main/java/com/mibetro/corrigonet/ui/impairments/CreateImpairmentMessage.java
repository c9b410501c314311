/*
 * Request body for creating an impairment. It extends the shared impairment tag with the type's
 * display name and the duration, and adds the notification's string value to each notification
 * tag.
 */
package com.mibetro.corrigonet.ui.impairments;

import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;

public class CreateImpairmentMessage extends AbstractUpdateImpairmentMessage {

    public CreateImpairmentMessage(ImpairmentDetails impairmentDetails) {
        super(impairmentDetails);
    }

    public CreateImpairmentMessage(ParcelReader in) {
        super(in);
    }

    @Override
    public void fillImpairmentTag(XmlRequest request, ImpairmentDetails impairment) {
        super.fillImpairmentTag(request, impairment);

        // Sends the display name, resolved in CreateImpairmentActivity, not only the type id.
        request.attribute("it", impairment.getTypeDisplayableName());
        request.attribute("l", impairment.getDuration());
    }

    @Override
    public void fillNotificationTag(XmlRequest message, ImpairmentNotification notification) {
        super.fillNotificationTag(message, notification);

        // Attribute set on each notification tag after the base attributes are filled in.
        message.attribute("d", notification.getStringValue());
    }
}

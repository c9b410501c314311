/*
 * Sends a note on a work order under tag "n" with its last update time, its text and its type
 * value.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.data.Operation;

/**
 * Работа с примечаниями к WO (WO edit)
 */
public class WONoteMessage extends WOChildUpdateMessage<WONote>
{
    private WONoteMessage(ParcelReader in)
    {
        super(in);
    }

    public WONoteMessage(Operation operation, WONote note)
    {
        super(operation, note, WONote.class, "n");
    }

    @Override
    public void fillUpdateXml(WONote child, XmlRequest request)
    {
        // The last update time is converted to server time before being written as a UTC value.
        request.attributeServerUtcTime("d", getContext().convertToServerTime(child.getLastUpdate()));
        request.attribute("n", child.getText());
        request.attribute("t", child.getType().getValue());
    }
}

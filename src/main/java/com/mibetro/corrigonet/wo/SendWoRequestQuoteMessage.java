/*
 * Adds a request-quote flag to the send-work-order message. The flag is appended after the base
 * fields when parceling and is sent as the "rq" attribute after the base request attributes.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;

public class SendWoRequestQuoteMessage extends BaseSendWOMessage {
    private boolean _isRequestQuote;

    public SendWoRequestQuoteMessage(StorageId woStorageId, int woServerId, long dateUtc, String comment, boolean isRequestQuote) {
        super(woStorageId, woServerId, dateUtc, comment);
        _isRequestQuote = isRequestQuote;
    }

    /**
     * Reads the flag last, after super(reader) has consumed the base fields, matching
     * writeToParcel's order.
     */
    private SendWoRequestQuoteMessage(ParcelReader reader) {
        super(reader);
        _isRequestQuote = reader.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeBool(_isRequestQuote);
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        super.fillRequest(request);
        request.attribute("rq", _isRequestQuote);
    }
}

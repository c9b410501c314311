/*
 * Adds a warranty-coverage flag and an optional CurrencyValue to the send-work-order message. Both
 * are parceled after the base fields in that order and written to the request after the base
 * attributes.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.locale.currency.CurrencyValue;

public class SendWoWarrantyMessage extends BaseSendWOMessage {
    private boolean _isCoveredByWarranty;
    private CurrencyValue _nte;

    public SendWoWarrantyMessage(StorageId woStorageId, int woServerId, long dateUtc, String comment,
                                 boolean isCoveredByWarranty, CurrencyValue nte) {
        super(woStorageId, woServerId, dateUtc, comment);
        _isCoveredByWarranty = isCoveredByWarranty;
        _nte = nte;
    }

    private SendWoWarrantyMessage(ParcelReader reader) {
        super(reader);
        _isCoveredByWarranty = reader.readBool();
        _nte = (CurrencyValue) reader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeBool(_isCoveredByWarranty);
        writer.writeSerializable(_nte);
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        super.fillRequest(request);
        request.attribute("w", _isCoveredByWarranty);

        // "w" is always sent. When _nte is null, neither "nte" nor any currency context attributes
        // are added; otherwise the value's plain-string form is sent, together with whatever the
        // currency context writes using this message's context.
        if(_nte!=null) {
            request.attribute("nte", _nte.getValue().toPlainString());
            _nte.getCurrencyContext().fillRequest(getContext(), request);
        }
    }
}

/*
 * Queued message that creates a warranty for an asset under the tag "wrrntcrt". The constructor
 * captures every value, and fillRequest writes them as attributes. The start date is written as
 * local time. Three optional terms (labor, materials and other) each pair an amount with an
 * interval type.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.queue.BaseSingleMessage;

public class CreateWarrantyMessage extends BaseSingleMessage {
    private final int _assetId;
    private final int _warrantorId;
    private final String _description;
    private final String _contact;
    private final String _contactAt;
    private final long _startDate;
    private final int _laborTermAmount;
    private final WarrantyIntervalType _laborTermType;
    private final int _materialsTermAmount;
    private final WarrantyIntervalType _materialsTermType;
    private final String _details;
    private final int _otherTermAmount;
    private final WarrantyIntervalType _otherTermType;


    /**
     * Parameter order differs from field order: the other term comes before details, which is
     * last, so positional callers must follow this list.
     */
    public CreateWarrantyMessage(int assetId, int warrantorId, String description, String contact,
                                 String contactAt, long startDate, int laborTermAmount,
                                 WarrantyIntervalType laborTermType, int materialsTermAmount,
                                 WarrantyIntervalType materialsTermType, int otherTermAmount,
                                 WarrantyIntervalType otherTermType, String details) {
        _assetId = assetId;
        _warrantorId = warrantorId;
        _description = description;
        _contact = contact;
        _contactAt = contactAt;
        _startDate = startDate;
        _laborTermAmount = laborTermAmount;
        _laborTermType = laborTermType;
        _materialsTermAmount = materialsTermAmount;
        _materialsTermType = materialsTermType;
        _otherTermAmount = otherTermAmount;
        _otherTermType = otherTermType;
        _details = details;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        request.attribute("xa", _assetId);
        request.attribute("xp", _warrantorId);
        request.attribute("d", _description);
        request.attribute("c", _contact);
        request.attribute("ca", _contactAt);
        // Written through attributeLocalTime rather than as a plain number like the ids.
        request.attributeLocalTime("sd", _startDate);
        // Each term is sent only when a positive amount is set
        if (_laborTermAmount > 0) {
            request.attribute("lcl", _laborTermAmount);
            request.attribute("lci", _laborTermType.getId());
        }
        if (_materialsTermAmount > 0) {
            request.attribute("pcl", _materialsTermAmount);
            request.attribute("pci", _materialsTermType.getId());
        }
        if (_otherTermAmount > 0) {
            request.attribute("othercl", _otherTermAmount);
            request.attribute("otherci", _otherTermType.getId());
        }
        // Details are written after the terms whether or not any term was sent.
        request.attribute("dtls", _details);
    }

    @Override
    public String getTagName() {
        return "wrrntcrt";
    }


}

/*
 * Immutable result of a visit check-in or check-out. It is built from the visitId, visitNumber and
 * isVisitCreated attributes of a server XML response element, and it is parcelable so it can be
 * passed along with UI actions.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class VisitCheckInOutResult implements MibetroParcelable {
    private final int _visitId;
    private final int _visitNumber;
    private final boolean _isVisitCreated;

    public VisitCheckInOutResult(XmlResponseElement element) {
        _visitId = element.getIntAttribute("visitId");
        _visitNumber = element.getIntAttribute("visitNumber");
        _isVisitCreated = element.getBoolAttribute("isVisitCreated");
    }

    public VisitCheckInOutResult(ParcelReader reader) {
        // The fields are read in the exact order writeToParcel writes them: visit id, visit
        // number, then created flag. Changing either side requires changing the other.
        _visitId = reader.readInt();
        _visitNumber = reader.readInt();
        _isVisitCreated = reader.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeInt(_visitId);
        writer.writeInt(_visitNumber);
        writer.writeBool(_isVisitCreated);
    }

    public int getVisitId() {
        return _visitId;
    }

    public int getVisitNumber() {
        return _visitNumber;
    }

    public boolean isVisitCreated() {
        return _isVisitCreated;
    }
}

/*
 * Warranty list entry that adds three coverage flags, for labor, materials and other, on top of
 * BaseWarrantyInfo. The flags are filled from the "cvl", "cvm" and "cvother" attributes after the
 * base fields are parsed, or from a parcel after the base part is read. The reader constructor and
 * writeToParcel must keep the same flag order, or the flags would swap. A list item arrives in
 * WarrantyDetailsActivity through the intent and supplies its title and server id.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

public class WarrantyListItem extends BaseWarrantyInfo {

    private boolean _isLaborCovered;
    private boolean _isMaterialsCovered;
    private boolean _isOtherCovered;

    public WarrantyListItem() {
    }

    public WarrantyListItem(ParcelReader reader) {
        super(reader);
        _isLaborCovered = reader.readBool();
        _isMaterialsCovered = reader.readBool();
        _isOtherCovered = reader.readBool();
    }

    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeBool(_isLaborCovered);
        writer.writeBool(_isMaterialsCovered);
        writer.writeBool(_isOtherCovered);
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement xmlWarranty) {
        super.parseFromXml(session, xmlWarranty);
        _isLaborCovered = xmlWarranty.getBoolAttribute("cvl");
        _isMaterialsCovered = xmlWarranty.getBoolAttribute("cvm");
        _isOtherCovered = xmlWarranty.getBoolAttribute("cvother");
    }

    public boolean isLaborCovered() {
        return _isLaborCovered;
    }

    public boolean isMaterialsCovered() {
        return _isMaterialsCovered;
    }

    public boolean isOtherCovered() {
        return _isOtherCovered;
    }

}

/*
 * Adds separate coverage terms for labor, materials and other costs to the base warranty info,
 * along with notes and free-text additional information. parseFromXml lets the base class read its
 * fields first, then fills these eight from attributes and from an "ai" child element.
 * writeToParcel and the ParcelReader constructor copy the same eight fields in one fixed order,
 * after the base class's data. The getters return the stored values unchanged.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

public class WarrantyDetails extends BaseWarrantyInfo {

    private WarrantyIntervalType _laborTermType;
    private WarrantyIntervalType _materialsTermType;
    private WarrantyIntervalType _otherTermType;
    private String _additionalInfo;
    private String _notes;

    private int _laborTermAmount;
    private int _materialsTermAmount;
    private int _otherTermAmount;

    public WarrantyDetails() {
    }

    public WarrantyDetails(ParcelReader in) {
        super(in);
        // The order here has to match writeToParcel field for field: three term types, then the
        // two strings, then the three amounts.
        _laborTermType = (WarrantyIntervalType) in.readSerializable();
        _materialsTermType = (WarrantyIntervalType) in.readSerializable();
        _otherTermType = (WarrantyIntervalType) in.readSerializable();
        _additionalInfo = in.readString();
        _notes = in.readString();
        _laborTermAmount = in.readInt();
        _materialsTermAmount = in.readInt();
        _otherTermAmount = in.readInt();
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        super.writeToParcel(out);
        out.writeSerializable(_laborTermType);
        out.writeSerializable(_materialsTermType);
        out.writeSerializable(_otherTermType);
        out.writeString(_additionalInfo);
        out.writeString(_notes);
        out.writeInt(_laborTermAmount);
        out.writeInt(_materialsTermAmount);
        out.writeInt(_otherTermAmount);
    }


    @Override
    public void parseFromXml(Session session, XmlResponseElement xml) {
        super.parseFromXml(session, xml);

        // When a term's unit attribute is missing, Year's id is passed to fromInt, and a missing
        // amount defaults to 0. For example, an element with lcl="3" and no lci gives a labor term
        // of 3 with the Year unit.
        _laborTermType = WarrantyIntervalType.fromInt(xml.getIntAttribute("lci",
                WarrantyIntervalType.Year.getId()));
        _materialsTermType = WarrantyIntervalType.fromInt(xml.getIntAttribute("pci",
                WarrantyIntervalType.Year.getId()));
        _otherTermType = WarrantyIntervalType.fromInt(xml.getIntAttribute("otherci",
                WarrantyIntervalType.Year.getId()));

        _laborTermAmount = xml.getIntAttribute("lcl", 0);
        _materialsTermAmount = xml.getIntAttribute("pcl", 0);
        _otherTermAmount = xml.getIntAttribute("othercl", 0);
        _notes = xml.getAttributeValue("n");

        // Additional info is the text of an "ai" child element, not an attribute. If there are
        // several "ai" children, the last one wins. If there are none, the field keeps its earlier
        // value, which is null on a new object.
        for (XmlResponseElement child : xml.getChildren()) {
            if ("ai".equals(child.getName())) {
                _additionalInfo = child.nextText();
            }
        }
    }

    public int getLaborTermAmount() {
        return _laborTermAmount;
    }

    public int getMaterialsTermAmount() {
        return _materialsTermAmount;
    }

    public int getOtherTermAmount() {
        return _otherTermAmount;
    }

    public WarrantyIntervalType getLaborTermType() {
        return _laborTermType;
    }

    public WarrantyIntervalType getMaterialsTermType() {
        return _materialsTermType;
    }

    public WarrantyIntervalType getOtherTermType() {
        return _otherTermType;
    }

    public String getNotes() {
        return _notes;
    }

    public String getAdditionalInfo() {
        return _additionalInfo;
    }
}

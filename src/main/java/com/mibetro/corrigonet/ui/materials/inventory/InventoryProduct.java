/*
 * Holds one stock row from an online product list: a number, stock location, bin, unit name and
 * abbreviation, and a decimal quantity, on top of the fields the base list object keeps. It is
 * filled either from a server XML element through parseFromXml or from a parcel through the reader
 * constructor. writeToParcel produces the same sequence that constructor consumes, so an instance
 * can be written out and read back. The getters return the stored values unchanged.
 */
package com.mibetro.corrigonet.ui.materials.inventory;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

import java.math.BigDecimal;

public class InventoryProduct extends BaseOnlineListDataObject {
    private String _number;
    private String _stockLocation;
    private String _bin;
    private String _unit;
    private String _unitAbbr;
    private BigDecimal _quantity;

    public InventoryProduct() {
    }

    /**
     * Reads the base fields first, then the six own fields in exactly the order writeToParcel
     * writes them; reordering or adding a field in one method without the other shifts every later
     * value read back.
     */
    public InventoryProduct(ParcelReader parcelReader) {
        super(parcelReader);
        _number = parcelReader.readString();
        _stockLocation = parcelReader.readString();
        _bin = parcelReader.readString();
        _unit = parcelReader.readString();
        _unitAbbr = parcelReader.readString();
        _quantity = parcelReader.<BigDecimal>readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeString(_number);
        parcelWriter.writeString(_stockLocation);
        parcelWriter.writeString(_bin);
        parcelWriter.writeString(_unit);
        parcelWriter.writeString(_unitAbbr);
        parcelWriter.writeSerializable(_quantity);
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement xmlResponseElement) {
        super.parseFromXml(session, xmlResponseElement);
        // Each field is taken from one attribute of the element, after the base class has parsed
        // its own part; the quantity is read as a decimal attribute rather than as text.
        _number = xmlResponseElement.getAttributeValue("pn");
        _stockLocation = xmlResponseElement.getAttributeValue("sl");
        _bin = xmlResponseElement.getAttributeValue("b");
        _unit = xmlResponseElement.getAttributeValue("u");
        _unitAbbr = xmlResponseElement.getAttributeValue("uab");
        _quantity = xmlResponseElement.getDecimalAttribute("q");
    }

    public String getNumber() {
        return _number;
    }

    public String getStockLocation() {
        return _stockLocation;
    }

    public String getBin() {
        return _bin;
    }

    public String getUnit() {
        return _unit;
    }

    public String getUnitAbbr() {
        return _unitAbbr;
    }

    public BigDecimal getQuantity() {
        return _quantity;
    }
}

/*
 * Describes one stock location of a product: bin id, quantity, price and whether a negative
 * quantity is allowed. It is filled either from an XML list response element through the
 * attributes a, q, p and n, or from a parcel, and writes its own fields to a parcel after the base
 * fields. Decimals travel through the parcel as strings, which new BigDecimal parses back with the
 * same value and scale.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

import java.math.BigDecimal;

public class ProductLocation extends BaseOnlineListDataObject {
    private int _locationBinId;
    private BigDecimal _quantity;
    private BigDecimal _price;
    private boolean _isNegativeQuantityAllowed;

    public ProductLocation() {
    }

    /**
     * Reads the base fields first, then bin id, quantity, price and the flag, in the same order
     * writeToParcel writes them.
     */
    public ProductLocation(ParcelReader reader) {
        super(reader);
        _locationBinId = reader.readInt();
        _quantity = new BigDecimal(reader.readString());
        _price = new BigDecimal(reader.readString());
        _isNegativeQuantityAllowed = reader.readBool();
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement el) {
        super.parseFromXml(session, el);
        _locationBinId = el.getIntAttribute("a");
        _quantity = el.getDecimalAttribute("q");
        _price = el.getDecimalAttribute("p");
        _isNegativeQuantityAllowed = el.getBoolAttribute("n");
    }

    @Override
    public void writeToParcel(ParcelWriter dest) {
        super.writeToParcel(dest);
        dest.writeInt(_locationBinId);
        // Quantity and price must be non-null here, since toString is called on both.
        dest.writeString(_quantity.toString());
        dest.writeString(_price.toString());
        dest.writeBool(_isNegativeQuantityAllowed);
    }

    public BigDecimal getQuantity() {
        return _quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        _quantity = quantity;
    }

    public BigDecimal getPrice() {
        return _price;
    }

    public void setPrice(BigDecimal price) {
        _price = price;
    }

    public int getLocationBinId() {
        return _locationBinId;
    }

    public void setLocationBinId(int locationBinId) {
        _locationBinId = locationBinId;
    }

    public boolean isNegativeQuantityAllowed() {
        return _isNegativeQuantityAllowed;
    }

    public void setNegativeQuantityAllowed(boolean negativeQuantityAllowed) {
        _isNegativeQuantityAllowed = negativeQuantityAllowed;
    }
}

/*
 * Holds one order line: product number and id, unit and its abbreviation, and the ordered,
 * received and cost amounts as BigDecimal. Like ReplenishmentOrder, it is filled from an XML
 * element or from a parcel, with writeToParcel mirroring the parcel constructor's field order.
 */
package com.mibetro.corrigonet.ui.materials.replenishment;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

import java.math.BigDecimal;

public class ReplenishmentOrderItem extends BaseOnlineListDataObject {
    private String _productNumber;
    private int _productId;
    private String _unit;
    private String _unitAbbr;
    private BigDecimal _quantityOrdered;
    private BigDecimal _quantityReceived;
    private BigDecimal _unitCost;
    private BigDecimal _totalCost;

    public ReplenishmentOrderItem(ParcelReader parcelReader) {
        super(parcelReader);
        _productNumber = parcelReader.readString();
        _productId = parcelReader.readInt();
        _unit = parcelReader.readString();
        _unitAbbr = parcelReader.readString();
        // The four decimals travel as Serializable objects and are read back in this order:
        // quantity ordered, quantity received, unit cost, total cost.
        _quantityOrdered = (BigDecimal) parcelReader.readSerializable();
        _quantityReceived = (BigDecimal) parcelReader.readSerializable();
        _unitCost = (BigDecimal) parcelReader.readSerializable();
        _totalCost = (BigDecimal) parcelReader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeString(_productNumber);
        parcelWriter.writeInt(_productId);
        parcelWriter.writeString(_unit);
        parcelWriter.writeString(_unitAbbr);
        parcelWriter.writeSerializable(_quantityOrdered);
        parcelWriter.writeSerializable(_quantityReceived);
        parcelWriter.writeSerializable(_unitCost);
        parcelWriter.writeSerializable(_totalCost);
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement response) {
        super.parseFromXml(session, response);
        _productNumber = response.getAttributeValue("pn");
        _productId = response.getIntAttribute("xp");
        _unit = response.getAttributeValue("u");
        _unitAbbr = response.getAttributeValue("uab");
        // Missing decimal attributes become null rather than zero.
        _quantityOrdered = response.getDecimalAttribute("qo", null);
        _quantityReceived = response.getDecimalAttribute("qr", null);
        _unitCost = response.getDecimalAttribute("uc", null);
        _totalCost = response.getDecimalAttribute("am", null);
    }

    public String getProductNumber() {
        return _productNumber;
    }

    public int getProductId() {
        return _productId;
    }

    public String getUnit() {
        return _unit;
    }

    public String getUnitAbbr() {
        return _unitAbbr;
    }

    /**
     * Computed on each call, not stored: ordered minus received, so 10 minus 4 gives 6 and 10
     * minus 12 gives -2. Both quantities must be non-null, so both "qo" and "qr" have to be
     * present in the parsed element or come from a parcel. The details screen treats only results
     * above zero as outstanding.
     */
    public BigDecimal getQuantityRemaining() {
        return _quantityOrdered.subtract(_quantityReceived);
    }

    public BigDecimal getUnitCost() {
        return _unitCost;
    }

    /**
     * Empty instance for parseFromXml to fill; ReplenishmentOrder.parseFromXml creates its items
     * this way.
     */
    public ReplenishmentOrderItem() {
    }
}

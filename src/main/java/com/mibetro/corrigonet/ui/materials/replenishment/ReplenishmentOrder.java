/*
 * Holds one replenishment order: its header fields, a currency context and its line items. It is
 * filled either from a server XML element by parseFromXml, which also builds a
 * ReplenishmentOrderItem for each "oi" child, or from a parcel. writeToParcel stores it back in
 * the same field order so the parcel constructor can read it.
 */
package com.mibetro.corrigonet.ui.materials.replenishment;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;

import java.util.ArrayList;
import java.util.List;

public class ReplenishmentOrder extends BaseOnlineListDataObject {
    private String _orderNumber;
    private String _statusName;
    private String _stockLocationName;
    private String _supplierName;
    private int _supplierId;
    private String _poNumber;
    private int _stockLocationId;
    private int _statusId;
    private CurrencyContext _currencyContext;
    /**
     * Assigned once in each constructor; parseFromXml appends to this list rather than replacing
     * it, and getItems hands out this same list.
     */
    private final List<ReplenishmentOrderItem> _items;

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving or adding a field in one
     * method without the other shifts every later read.
     */
    public ReplenishmentOrder(ParcelReader parcelReader) {
        super(parcelReader);
        _orderNumber = parcelReader.readString();
        _statusName = parcelReader.readString();
        _stockLocationName = parcelReader.readString();
        _supplierName = parcelReader.readString();
        _supplierId = parcelReader.readInt();
        _poNumber = parcelReader.readString();
        _stockLocationId = parcelReader.readInt();
        _statusId = parcelReader.readInt();
        _currencyContext = (CurrencyContext) parcelReader.readSerializable();
        _items = parcelReader.readTypedList();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeString(_orderNumber);
        parcelWriter.writeString(_statusName);
        parcelWriter.writeString(_stockLocationName);
        parcelWriter.writeString(_supplierName);
        parcelWriter.writeInt(_supplierId);
        parcelWriter.writeString(_poNumber);
        parcelWriter.writeInt(_stockLocationId);
        parcelWriter.writeInt(_statusId);
        parcelWriter.writeSerializable(_currencyContext);
        parcelWriter.writeTypedList(_items);
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement response) {
        super.parseFromXml(session, response);
        _orderNumber = response.getAttributeValue("n");
        _statusName = response.getAttributeValue("ost");
        _stockLocationName = response.getAttributeValue("sl");
        _supplierName = response.getAttributeValue("sup");
        // Ids missing from the response fall back to Integer.MIN_VALUE; for the status id that is
        // the value ReplenishmentOrderStatus maps to Unknown.
        _supplierId = response.getIntAttribute("xsup", Integer.MIN_VALUE);
        _poNumber = response.getAttributeValue("po");
        _stockLocationId = response.getIntAttribute("xsl", Integer.MIN_VALUE);
        _statusId = response.getIntAttribute("xost", Integer.MIN_VALUE);

        // The currency context comes from the order element itself, not from its items; onReceive
        // in the details screen copies it onto the destination stock location.
        _currencyContext = CurrencyContext.fromResponse(response);

        // Each "oi" child becomes one item, in document order; since the no-argument constructor
        // starts the list empty, a fresh order ends up with exactly the parsed children.
        for (XmlResponseElement orderItemElement : response.getChildren("oi")) {
            ReplenishmentOrderItem orderItem = new ReplenishmentOrderItem();
            orderItem.parseFromXml(session, orderItemElement);

            _items.add(orderItem);
        }
    }

    public String getOrderNumber() {
        return _orderNumber;
    }

    public String getStatusName() {
        return _statusName;
    }

    public String getStockLocationName() {
        return _stockLocationName;
    }

    public int getSupplierId() {
        return _supplierId;
    }

    public String getSupplierName() {
        return _supplierName;
    }

    public String getPoNumber() {
        return _poNumber;
    }

    public int getStockLocationId() {
        return _stockLocationId;
    }

    public int getStatusId() {
        return _statusId;
    }

    public CurrencyContext getCurrencyContext() {
        return _currencyContext;
    }

    public List<ReplenishmentOrderItem> getItems() {
        return _items;
    }

    public ReplenishmentOrder() {
        _items = new ArrayList<ReplenishmentOrderItem>();
    }
}

/*
 * One product row from an online product list, with price, invoice item name, category, part
 * number and currency context. It is filled either from an XML response element through
 * parseFromXml or from a parcel. writeToParcel and the parcel constructor must use the same field
 * order. It supplies its own currency context, so a price can be formatted without outside state.
 */
package com.mibetro.corrigonet.ui.materials;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContextProvider;

import java.math.BigDecimal;

public class MaterialProduct extends BaseOnlineListDataObject implements CurrencyContextProvider {

    private BigDecimal _price;
    private String _invoiceItemName;
    private String _categoryName;
    private String _partNumber;
    private CurrencyContext _currencyContext;

    public MaterialProduct() {
        super();
    }

    public MaterialProduct(ParcelReader parcel) {
        super(parcel);
        // Read order: price, invoice item name, category, part number, currency context. This must
        // match writeToParcel exactly.
        _price = parcel.readSerializable();
        _invoiceItemName = parcel.readString();
        _categoryName = parcel.readString();
        _partNumber = parcel.readString();
        _currencyContext = parcel.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcel) {
        super.writeToParcel(parcel);
        parcel.writeSerializable(_price);
        parcel.writeString(_invoiceItemName);
        parcel.writeString(_categoryName);
        parcel.writeString(_partNumber);
        parcel.writeSerializable(_currencyContext);
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement el) {
        super.parseFromXml(session, el);
        // Each value comes from a short attribute on the response element. The currency context is
        // built from the whole element rather than from a single attribute.
        _price = el.getDecimalAttribute("p");
        _currencyContext = CurrencyContext.fromResponse(el);
        _invoiceItemName = el.getAttributeValue("ii");
        _categoryName = el.getAttributeValue("tn");
        _partNumber = el.getAttributeValue("pn");
    }

    public BigDecimal getPrice() {
        return _price;
    }

    public String getInvoiceItemName() {
        return _invoiceItemName;
    }

    public String getCategoryName() {
        return _categoryName;
    }

    public String getPartNumber() {
        return _partNumber;
    }

    @Override
    public CurrencyContext getCurrencyContext() {
        return _currencyContext;
    }
}

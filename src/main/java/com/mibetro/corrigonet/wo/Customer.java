/*
 * Represents a customer read either from a server XML element or from a parcel. It also serves as
 * the currency context provider for its money values. The XML constructor reads the customer's
 * attributes and its currency context, then walks the child elements. It collects "c" children as
 * contacts and "cf" children as custom fields, in document order, and ignores any other child. The
 * parcel constructor and writeToParcel must keep the same field order.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContextProvider;

import java.util.ArrayList;
import java.util.List;

public class Customer implements MibetroParcelable, CurrencyContextProvider {

    private final int _serverId;
    private final String _displayableName;
    private final String _dba;
    private final String _number;
    private final String _instructions;
    private final int _notesCount;
    private final List<WOContact> _contacts;
    private final List<CustomerCustomField> _customFields;
    private final CurrencyContext _currencyContext;

    public Customer(Session session, XmlResponseElement xmlResponseElement) {

        // "id" is read without a default, while the notes count "ncnt" falls back to 0 when
        // missing.
        _serverId = xmlResponseElement.getIntAttribute("id");
        _displayableName = xmlResponseElement.getAttributeValue("n");
        _dba = xmlResponseElement.getAttributeValue("d");
        _number = xmlResponseElement.getAttributeValue("c");
        _instructions = xmlResponseElement.getAttributeValue("csi");
        _notesCount = xmlResponseElement.getIntAttribute("ncnt",0);
        _currencyContext = CurrencyContext.fromResponse(xmlResponseElement);

        _contacts = new ArrayList<>();
        _customFields = new ArrayList<>();

        // An element named neither "c" nor "cf" is skipped, so unknown children do not fail
        // parsing.
        for (XmlResponseElement innerElement : xmlResponseElement.getChildren()) {
            if ("c".equals(innerElement.getName())) {
                _contacts.add(new WOContact(session, innerElement));
            }
            if ("cf".equals(innerElement.getName())) {
                _customFields.add(new CustomerCustomField(innerElement));
            }
        }
    }

    /**
     * Reads in the order writeToParcel writes: id, name, dba, number, instructions, notes count,
     * contacts, custom fields, currency context.
     */
    public Customer(ParcelReader parcel) {
        _serverId = parcel.readInt();
        _displayableName  = parcel.readString();
        _dba = parcel.readString();
        _number = parcel.readString();
        _instructions = parcel.readString();
        _notesCount = parcel.readInt();
        _contacts = parcel.readTypedList();
        _customFields = parcel.readTypedList();
        _currencyContext = (CurrencyContext) parcel.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcel) {
        parcel.writeInt(_serverId);
        parcel.writeString(_displayableName);
        parcel.writeString(_dba);
        parcel.writeString(_number);
        parcel.writeString(_instructions);
        parcel.writeInt(_notesCount);
        parcel.writeTypedList(_contacts);
        parcel.writeTypedList(_customFields);
        parcel.writeSerializable(_currencyContext);
    }

    public String getDisplayableName() {
        return _displayableName;
    }

    public String getDba() {
        return _dba;
    }

    public String getNumber() {
        return _number;
    }

    public String getInstructions() {
        return _instructions;
    }

    public int getNotesCount() {
        return _notesCount;
    }

    public List<WOContact> getContacts() {
        return _contacts;
    }

    public List<CustomerCustomField> getCustomFields() {
        return _customFields;
    }

    /**
     * Lets money values of this customer be formatted with the customer's own currency context.
     */
    @Override
    public CurrencyContext getCurrencyContext() {
        return _currencyContext;
    }
}

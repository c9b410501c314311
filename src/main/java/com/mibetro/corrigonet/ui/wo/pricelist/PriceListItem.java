/*
 * Holds one price list row as parsed from the server's XML: a cost category, a name, a decimal
 * price and a converted flag. The same four fields travel through parcels in a fixed order.
 */
package com.mibetro.corrigonet.ui.wo.pricelist;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.wo.CostCategory;

import java.math.BigDecimal;

public class PriceListItem extends BaseOnlineListDataObject {
    private CostCategory _type;
    private String _name;
    private BigDecimal _price;
    private boolean _isConverted;
    
    public PriceListItem() {}
    
    /**
     * Fields are read in the same order writeToParcel writes them (type, name, price, converted),
     * after the superclass state.
     */
    private PriceListItem(ParcelReader reader) {
        super(reader);
        _type = reader.<CostCategory>readSerializable();
        _name = reader.readString();
        _price = reader.<BigDecimal>readSerializable();
        _isConverted = reader.readBool();

    }

   	@Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeSerializable(_type);
        writer.writeString(_name);
        writer.writeSerializable(_price);
        writer.writeBool(_isConverted);
    }

    @Override
    public void parseFromXml(Session s, XmlResponseElement root) {
    	super.parseFromXml(s, root);
    	
        // The integer attribute t is mapped to a CostCategory through getById.
        _type = CostCategory.getById(root.getIntAttribute("t"));
        _name = root.getAttributeValue("n");
        _price = root.getDecimalAttribute("p");
        // Passes false as the fallback, so rows without isConverted count as not converted.
        _isConverted = root.getBoolAttribute("isConverted", false);
    }
    
    public CostCategory getType() {
        return _type;
    }
    
    public String getName() {
        return _name;
    }
    
    public BigDecimal getPrice() {
        return _price;
    }

    public boolean isConverted() {
        return _isConverted;
    }
}

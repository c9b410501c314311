/*
 * Abstract base for refrigerant containers in online lists. It adds a capacity, the capacity_kg
 * flag and the refrigerant type id and name to the list object fields. The values come either from
 * a server XML element in parseFromXml or from a parcel. writeToParcel must keep the same field
 * order as the parcel constructor.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

import java.math.BigDecimal;

public abstract class RefrigerantContainer extends BaseOnlineListDataObject {

    private BigDecimal _capacity;
    private boolean _isCapacityMetric;
    private int _refrigerantTypeId;
    private String _refrigerantTypeName;

    public RefrigerantContainer() {
        super();
    }

    public RefrigerantContainer(ParcelReader parcelReader) {
        super(parcelReader);
        // Field order here must match writeToParcel: capacity, metric flag, type id, type name.
        _capacity = (BigDecimal) parcelReader.readSerializable();
        _isCapacityMetric = parcelReader.readBool();
        _refrigerantTypeId = parcelReader.readInt();
        _refrigerantTypeName = parcelReader.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeSerializable(_capacity);
        parcelWriter.writeBool(_isCapacityMetric);
        parcelWriter.writeInt(_refrigerantTypeId);
        parcelWriter.writeString(_refrigerantTypeName);
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement dataSource) {
        super.parseFromXml(session, dataSource);
        // Missing attributes fall back to defaults: capacity becomes ZERO and the type id 0. No
        // default is passed for the type name.
        _capacity = dataSource.getDecimalAttribute("capacity", BigDecimal.ZERO);
        // The metric flag is read from the capacity_kg attribute.
        _isCapacityMetric = dataSource.getBoolAttribute("capacity_kg");
        _refrigerantTypeId = dataSource.getIntAttribute("type_id", 0);
        _refrigerantTypeName = dataSource.getAttributeValue("type_name");
    }

    public int getRefrigerantTypeId() {
        return _refrigerantTypeId;
    }

    public void setRefrigerantTypeId(int refrigerantTypeId) {
        _refrigerantTypeId = refrigerantTypeId;
    }

    public String getRefrigerantTypeName() {
        return _refrigerantTypeName;
    }

    public void setRefrigerantTypeName(String refrigerantTypeName) {
        _refrigerantTypeName = refrigerantTypeName;
    }

    public boolean isCapacityMetric() {
        return _isCapacityMetric;
    }

    public void setCapacityMetric(boolean capacityMetric) {
        _isCapacityMetric = capacityMetric;
    }

    /**
     * Capacity has no setter, so it changes only through parseFromXml or the parcel constructor.
     */
    public BigDecimal getCapacity() {
        return _capacity;
    }
}

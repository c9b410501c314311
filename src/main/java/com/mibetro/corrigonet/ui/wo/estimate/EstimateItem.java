/*
 * Estimate line item that can be written to and read back from a parcel, built either from raw
 * values or by copying a WoEstimateItem. It carries a mutable local id next to a server id, the
 * cost category used for grouping, and the quantity and rate from which the rounded subtotal is
 * computed.
 */
package com.mibetro.corrigonet.ui.wo.estimate;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.wo.CostCategory;
import com.mibetro.corrigonet.wo.WoEstimateItem;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class EstimateItem implements MibetroParcelable, AbstractEstimateItem {

    /**
     * Zero marks a local id that has not been assigned yet; setLocalId can set it later.
     */
    public static final int LOCAL_ID_NOT_SET = 0;

    private int _localId = LOCAL_ID_NOT_SET;
    private final int _serverId;
    private final CostCategory _costCategory;
    private final int _priceListId;
    private final String _displayableName;
    private final String _comment;
    private final BigDecimal _quantity;
    private final BigDecimal _rate;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one order
     * without the other corrupts restored items.
     */
    private EstimateItem(ParcelReader parcelReader) {
        _localId = parcelReader.readInt();
        _serverId = parcelReader.readInt();
        _costCategory = (CostCategory) parcelReader.readSerializable();
        _priceListId = parcelReader.readInt();
        _displayableName = parcelReader.readString();
        _comment = parcelReader.readString();
        _quantity = (BigDecimal) parcelReader.readSerializable();
        _rate = (BigDecimal) parcelReader.readSerializable();
    }

    public EstimateItem(int localId, int serverId, CostCategory costCategory,
                        int priceListId, String displayableName, String comment,
                        BigDecimal quantity, BigDecimal rate) {
        _localId = localId;
        _serverId = serverId;
        _costCategory = costCategory;
        _priceListId = priceListId;
        _displayableName = displayableName;
        _comment = comment;
        _quantity = quantity;
        _rate = rate;
    }

    /**
     * Copies each field from the given WoEstimateItem but takes the local id from the argument,
     * not from the source.
     */
    public EstimateItem(int localId, WoEstimateItem item) {
        _localId = localId;
        _serverId = item.getServerId();
        _costCategory = item.getCostCategory();
        _priceListId = item.getPriceListId();
        _displayableName = item.getName();
        _comment = item.getComment();
        _quantity = item.getQuantity();
        _rate = item.getRate();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeInt(_localId);
        parcelWriter.writeInt(_serverId);
        parcelWriter.writeSerializable(_costCategory);
        parcelWriter.writeInt(_priceListId);
        parcelWriter.writeString(_displayableName);
        parcelWriter.writeString(_comment);
        parcelWriter.writeSerializable(_quantity);
        parcelWriter.writeSerializable(_rate);
    }

    public int getLocalId() {
        return _localId;
    }

    /**
     * The local id is the only mutable field, so it can be assigned after construction.
     */
    public void setLocalId(int localId) {
        _localId = localId;
    }

    public int getServerId() {
        return _serverId;
    }

    @Override
    public CostCategory getCostCategory() {
        return _costCategory;
    }

    public int getPriceListId() {
        return _priceListId;
    }

    public String getComment() {
        return _comment;
    }

    public BigDecimal getRate() {
        return _rate;
    }

    public BigDecimal getQuantity() {
        return _quantity;
    }

    @Override
    public BigDecimal getSubTotal() {
        // Rate times quantity, rounded to two decimals with halves going away from zero: 1.25 ×
        // 0.5 = 0.625 becomes 0.63. It is recomputed on each call, and a null rate or quantity
        // makes it throw.
        return _rate.multiply(_quantity).setScale(2, RoundingMode.HALF_UP);
    }

    @Override
    public String getName() {
        return _displayableName;
    }
}

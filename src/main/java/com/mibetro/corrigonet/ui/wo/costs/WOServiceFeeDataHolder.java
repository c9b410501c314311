/*
 * Carries a service fee's editable values between a WOServiceFee, an Intent that returns a picked
 * price-list item, and a parcel. It adds the price-list item id, item name and cost category to
 * what the money-cost holder already keeps. updateFromCost and fillCost copy these fields in from
 * the cost and back out to it, and updateFromIntent takes them from a PriceListItem. Each override
 * runs the superclass step first, so the inherited values are handled before the three extra
 * fields.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.ui.wo.pricelist.PriceListItem;
import com.mibetro.corrigonet.wo.CostCategory;
import com.mibetro.corrigonet.wo.WOServiceFee;

import java.math.BigDecimal;

public class WOServiceFeeDataHolder extends WOMoneyCostDataHolder<WOServiceFee> {
    private int _itemId;
    private String _itemName;
    private CostCategory _type;

    public WOServiceFeeDataHolder(){}

    /**
     * Reads its three fields after the superclass part and in the same order writeToParcel writes
     * them; changing one order without the other misreads every later value.
     */
    public WOServiceFeeDataHolder(ParcelReader parcel) {
        super(parcel);
        _itemId=parcel.readInt();
        _itemName=parcel.readString();
        _type=(CostCategory) parcel.readSerializable();
    }

    @Override
    public void updateFromCost(WOServiceFee cost) {
        super.updateFromCost(cost);
        _itemId=cost.getPriceListItemId();
        _itemName=cost.getPriceListItemName();
        _type=cost.getCostType();
    }

    @Override
    public void updateFromIntent(Intent intent) {
        super.updateFromIntent(intent);
        PriceListItem item=(PriceListItem) IntentHelper.getParcelableExtra(intent, "priceListItem");
        // A picked item sets the item id, name, price, category and description, and the quantity
        // starts at one; these setters run after super.updateFromIntent, so for these values they
        // replace anything it set.
        setItemId(item.getServerId());
        setItemName(item.getName());
        setQuantity(BigDecimal.ONE);
        setPrice(item.getPrice());
        setType(item.getType());
        setDescription(item.getStringValue());
    }

    @Override
    public void writeToParcel(ParcelWriter parcel) {
        super.writeToParcel(parcel);
        parcel.writeInt(_itemId);
        parcel.writeString(_itemName);
        parcel.writeSerializable(_type);
    }

    @Override
    public void fillCost(WOServiceFee cost) {
        super.fillCost(cost);
        cost.setPriceListItemId(_itemId);
        cost.setPriceListItemName(_itemName);
        cost.setCostType(_type);
    }

    public int getItemId() {
        return _itemId;
    }

    public void setItemId(int itemId) {
        _itemId = itemId;
    }

    public String getItemName() {
        return _itemName;
    }

    public void setItemName(String itemName) {
        _itemName = itemName;
    }

    public CostCategory getType() {
        return _type;
    }

    public void setType(CostCategory type) {
        _type = type;
    }
}

/*
 * Holds the editable values of one money cost between a cost object and the edit screen.
 * updateFromCost or updateFromIntent seeds the values, setters take field input, fillCost writes
 * merchant name, quantity and price back, and getAmount derives the rounded total.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import android.content.Intent;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.corrigonet.wo.WOMoneyCost;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BaseWOMoneyCostDataHolder<T extends WOMoneyCost> extends BaseDataHolder {
    private String _merchantName;
    private BigDecimal _quantity;
    private BigDecimal _price;
    /**
     * Read from the cost for the delete confirmation text; fillCost does not write it back.
     */
    private String _initialComment;

    public BaseWOMoneyCostDataHolder() {
    }

    public BaseWOMoneyCostDataHolder(ParcelReader reader) {
        super(reader);
        _merchantName = reader.readString();
        // Quantity and price travel as plain decimal strings, so their scale survives: 2.50 is
        // written as "2.50" and read back with scale 2.
        _quantity = new BigDecimal(reader.readString());
        _price = new BigDecimal(reader.readString());
        _initialComment = reader.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeString(_merchantName);
        writer.writeString(_quantity.toPlainString());
        writer.writeString(_price.toPlainString());
        writer.writeString(_initialComment);
    }

    public void updateFromCost(T cost) {
        _merchantName = cost.getMerchantName();
        _initialComment = cost.getComment();
        _quantity = cost.getQuantity();
        _price = cost.getPrice();
    }

    public void updateFromIntent(Intent intent) {
        // A new cost starts at price 0 and quantity 1; the intent itself is not read.
        _price = BigDecimal.ZERO;
        _quantity = BigDecimal.ONE;
    }

    public void fillCost(T cost) {
        cost.setMerchantName(_merchantName);
        cost.setQuantity(_quantity);
        cost.setPrice(_price);
    }

    /**
     * @return the _quantity
     */
    public BigDecimal getQuantity() {
        return _quantity;
    }

    /**
     * @param quantity the _quantity to set
     */
    public void setQuantity(BigDecimal quantity) {
        _quantity = quantity;
    }

    /**
     * @return the _price
     */
    public BigDecimal getPrice() {
        return _price;
    }

    /**
     * @param price the _price to set
     */
    public void setPrice(BigDecimal price) {
        _price = price;
    }

    public String getInitialComment() {
        return _initialComment;
    }

    /**
     * Round to two
     */
    public BigDecimal getAmount() {
        // Missing values give zero instead of throwing; with both set, quantity 3 and price 2.345
        // give 7.035, rounded half up to 7.04.
        if (_quantity == null || _price == null) {
            return BigDecimal.ZERO;
        }
        return _quantity.multiply(_price).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * @return the merchantName
     */
    public String getMerchantName() {
        return _merchantName;
    }

    /**
     * @param merchantName the merchantName to set
     */
    public void setMerchantName(String merchantName) {
        this._merchantName = merchantName;
    }
}

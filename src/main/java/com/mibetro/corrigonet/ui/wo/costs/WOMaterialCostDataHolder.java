/*
 * Holds the editable state of a material cost: product id, unit name and abbreviation, and stock
 * location id and name, on top of the money-cost fields. It is filled from an existing cost, from
 * the product-picker intent, or from a parcel, and it writes back into a cost through fillCost. A
 * location id of 0 marks a catalog product with no stock location.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.ui.materials.MaterialProduct;
import com.mibetro.corrigonet.ui.materials.transaction.steps.BaseProductStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.BaseStockLocationStep;
import com.mibetro.corrigonet.wo.WOMaterialCost;

import java.math.BigDecimal;

public class WOMaterialCostDataHolder extends WOMoneyCostDataHolder<WOMaterialCost>
{

    /**
     * 0 means no stock location; isCatalogProduct depends on this default.
     */
    private int _locationId = 0;
    private int _productId;
    private String _productUnit;
    private String _productUnitAbbr;
    private String _locationName;

    public WOMaterialCostDataHolder()
    {
        super();
        // A new cost starts with a quantity of one.
        setQuantity(BigDecimal.ONE);
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, after the base fields; changing
     * one side without the other corrupts restored state.
     */
    public WOMaterialCostDataHolder(ParcelReader reader)
    {
        super(reader);
        _productId = reader.readInt();
        _productUnit = reader.readString();
        _productUnitAbbr = reader.readString();
        _locationId = reader.readInt();
        _locationName = reader.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter writer)
    {
        super.writeToParcel(writer);
        writer.writeInt(_productId);
        writer.writeString(_productUnit);
        writer.writeString(_productUnitAbbr);
        writer.writeInt(_locationId);
        writer.writeString(_locationName);
    }

    @Override
    public void updateFromCost(WOMaterialCost cost)
    {
        super.updateFromCost(cost);

        _productId = cost.getProductId();
        _productUnit = cost.getUnit();
        _productUnitAbbr = cost.getUnitAbbr();
        _locationId = cost.getLocationId();
        _locationName = cost.getStockLocationName();
    }

    @Override
    public void updateFromIntent(Intent intent)
    {
        super.updateFromIntent(intent);
        // The legacy flag defaults to false, so a missing extra takes the product-and-location
        // path.
        boolean isLegacy = intent.getBooleanExtra(WOMaterialCostActivity.INTENT_IS_LEGACY, false);
        // the legacy flow passes a MaterialProduct without unit or stock location
        if (isLegacy)
        {
            // The legacy path sets no unit or location, so the location id stays 0 and the cost
            // counts as a catalog product.
            MaterialProduct selectedProduct = IntentHelper.getParcelableExtra(intent, WOMaterialCostActivity.INTENT_PRODUCT);
            _productId = selectedProduct.getServerId();
            setDescription(selectedProduct.getStringValue());
            setPrice(selectedProduct.getPrice());
        } else
        {
            BaseProductStep.Product product = IntentHelper.getParcelableExtra(intent, WOMaterialCostActivity.INTENT_PRODUCT);
            BaseStockLocationStep.StockLocation location = IntentHelper.getParcelableExtra(intent, WOMaterialCostActivity.INTENT_PRODUCT_LOCATION);
            _productId = product.getServerId();
            _productUnit = product.getUnit();
            _productUnitAbbr = product.getUnitAbbr();
            setDescription(product.getStringValue());
            setPrice(product.getUnitCost());
            // Without a location extra, the id and name keep their current values, which are 0 and
            // null on a new holder, so the product is treated as a catalog product.
            if (location != null)
            {
                _locationId = location.getServerId();
                _locationName = location.getStringValue();
            }
        }
    }

    @Override
    public void fillCost(WOMaterialCost cost)
    {
        // Mirrors updateFromCost field for field, so a cost round-trips through the holder
        // unchanged.
        super.fillCost(cost);
        cost.setProductId(_productId);
        cost.setUnit(_productUnit);
        cost.setUnitAbbr(_productUnitAbbr);
        cost.setLocationId(_locationId);
        cost.setStockLocationName(_locationName);
    }

    public int getLocationId()
    {
        return _locationId;
    }

    public int getProductId()
    {
        return _productId;
    }

    public String getLocationName()
    {
        return _locationName;
    }

    public String getProductUnit()
    {
        return _productUnit;
    }

    /**
     * True when no stock location is set; the activity then skips the stock check and does not
     * record the last used location.
     */
    public boolean isCatalogProduct()
    {
        return _locationId == 0;
    }
}

/*
 * Adds a free-text description and a non-billable flag to the base money-cost holder, copied to
 * and from a cost's comment and non-billable fields and kept through parcels.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.wo.WOMoneyCost;

public class WOMoneyCostDataHolder<T extends WOMoneyCost> extends BaseWOMoneyCostDataHolder<T>
{
    private String _description;
    private boolean _nonBillable;

    public WOMoneyCostDataHolder()
    {
        super();
    }

    /**
     * Reads in the same order writeToParcel writes: base fields, then description, then the flag.
     */
    public WOMoneyCostDataHolder(ParcelReader reader)
    {
        super(reader);
        _description = reader.readString();
        _nonBillable = reader.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter writer)
    {
        super.writeToParcel(writer);
        writer.writeString(_description);
        writer.writeBool(_nonBillable);
    }

    @Override
    public void updateFromCost(T cost)
    {
        super.updateFromCost(cost);
        // The description is stored as the cost's comment.
        _description = cost.getComment();
        _nonBillable = cost.isNonBillable();
    }

    @Override
    public void fillCost(T cost)
    {
        super.fillCost(cost);
        cost.setComment(_description);
        cost.setNonBillable(_nonBillable);
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String description)
    {
        _description = description;
    }

    public boolean isNonBillable()
    {
        return _nonBillable;
    }

    public void setNonBillable(boolean nonBillable)
    {
        _nonBillable = nonBillable;
    }
}

/*
 * Sends a miscellaneous cost line of a work order under tag "c", using only the money cost
 * attributes and currency handling of the base class.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;

/**
 * Работа с прочими расходами WO (WO edit)
 */
public class WOMiscCostMessage extends WOMoneyCostMessage<WOMiscCost>
{
    private WOMiscCostMessage(ParcelReader in)
    {
        super(in);
    }

    public WOMiscCostMessage(Operation operation, WOMiscCost miscCost, CurrencyContext currencyContext)
    {
        super(operation, miscCost, currencyContext, WOMiscCost.class, "c");
    }
}

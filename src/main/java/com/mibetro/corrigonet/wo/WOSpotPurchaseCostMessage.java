/*
 * Wraps a spot purchase cost in a money-cost message, either read back from a parcel or built from
 * an operation, the cost and a currency context.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;

public class WOSpotPurchaseCostMessage extends WOMoneyCostMessage<WOSpotPurchaseCost> {
	private WOSpotPurchaseCostMessage(ParcelReader reader) {
		super(reader);
	}

	public WOSpotPurchaseCostMessage(Operation op, WOSpotPurchaseCost cost, CurrencyContext currencyContext) {
		// Passes the cost class and the tag "c" to the base class, which does all the work.
		super(op, cost, currencyContext, WOSpotPurchaseCost.class, "c");
	}

}

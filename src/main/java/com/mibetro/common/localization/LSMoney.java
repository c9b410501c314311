/*
 * Renders a CurrencyValue, an amount with its currency context, in one of the known currency
 * formats through the application formatter. The LS factories choose Money, MoneyInteger or Rate.
 */
package com.mibetro.common.localization;

import android.content.Context;

import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.KnownCurrencyFormat;
import com.mibetro.corrigonet.locale.currency.CurrencyValue;

import java.math.BigDecimal;

class LSMoney extends LS {
	private static final long serialVersionUID = -7715419680594897234L;
	private static final BigDecimal POSITIVE_INFINITY = new BigDecimal("922337203685477.5807");

	/**
	 * A null value renders as no text and makes isEmpty true. LS.formatMoney(CurrencyValue) can
	 * pass null through, while the BigDecimal factories always build a value.
	 */
	private final CurrencyValue _value;
	private final KnownCurrencyFormat _format;

	public LSMoney(CurrencyValue value, KnownCurrencyFormat format) {
		_value = value;
		_format = format;
	}

	@Override
	public String toString(Context ctx) {
		if (_value == null) {
			return "";
		} else {
			// The application context must be a MibetroContext, or the cast throws
			// ClassCastException.
			return ((MibetroContext) ctx.getApplicationContext()).getFormatter().formatMoney(_format, _value);
		}
	}

	@Override
	public String toDebugString() {
		return "('Format=" + _format + "'  value='" + _value + "')";
	}

	@Override
	public boolean isEmpty(Context ctx) {
		return _value == null;
	}

}

/*
 * Defines the localizable string type and its factories. Each static method returns a package
 * subclass that keeps the raw value plus a format and renders text only in toString(Context).
 * Callers combine values with concat and pick a number, money, date or duration format through the
 * factory they call. formatDecimal and the valueOrNA helpers fall back to the N/A constant.
 * Instances are Serializable, so every subclass field must be serializable as well.
 */
package com.mibetro.common.localization;

import android.content.Context;

import com.mibetro.common.Displayable;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.locale.KnownCurrencyFormat;
import com.mibetro.corrigonet.locale.KnownDateFormat;
import com.mibetro.corrigonet.locale.KnownDurationFormat;
import com.mibetro.corrigonet.locale.KnownNumberFormat;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyValue;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.TimeZone;

/**
 * Immutable localizable string. Its text is produced for the current locale when it is converted with a context.
 */
public abstract class LS implements Serializable {
	private static final long serialVersionUID = -2314713375522201447L;

	/**
	 * Computed for each instance from its runtime class, so it names the concrete subclass, not
	 * LS.
	 */
	protected final String TAG = getClass().getName();

	public final static LS EMPTY_STRING = LS.fromString("");
	public final static LS SPACE = LS.fromString(" ");
	public final static LS NEW_LINE = LS.fromString("\n");
	// "N/A" string resource
	public final static LS N_A = LS.fromResId(2131820905);
	public final static LS DOUBLE_DASH = fromString("--");

	public static LS concat(LS... result) {
		// Keeps the items in the given order; LSConcat decides how they render and when they count
		// as empty.
		return new LSConcat(result);
	}

	public static LS concat(List<LS> result) {
		// toArray allocates a new array here, so later changes to the list do not reach the
		// result.
		return concat(result.toArray(new LS[0]));
	}

	public static LS fromResId(int stringId, Serializable... args) {
		return new LSResource(stringId, args);
	}

	public static LS fromString(String string) {
		return new LSString(string);
	}

	public static LS fromFormatString(String format, Serializable... args) {
		return new LSFormatString(format, args);
	}

	public static LS formatMoney(CurrencyValue currency) {
		return new LSMoney(currency, KnownCurrencyFormat.Money);
	}

	public static LS formatMoneyInteger(BigDecimal value, CurrencyContext currencyContext) {
		// Uses the MoneyInteger currency format, whereas formatMoney uses Money and formatRate
		// uses Rate. All three wrap the amount together with its currency context.
		return new LSMoney(new CurrencyValue(value, currencyContext), KnownCurrencyFormat.MoneyInteger);
	}

	public static LS formatMoney(BigDecimal value, CurrencyContext currencyContext) {
		return formatMoney(new CurrencyValue(value, currencyContext));
	}

	public static LS formatRate(BigDecimal value, CurrencyContext currencyContext) {
		return new LSMoney(new CurrencyValue(value, currencyContext), KnownCurrencyFormat.Rate);
	}

	public static LS formatInteger(int value) {
		// The int is widened to long, so both overloads produce the same kind of LSInteger.
		return new LSInteger(value);
	}

	public static LS formatInteger(long value) {
		return new LSInteger(value);
	}

	private static LS formatDecimal(BigDecimal value, KnownNumberFormat format) {
		// A null value yields the shared N_A constant instead of an LSDecimal, so the decimal
		// factories never build an instance holding null.
		if (value == null) {
			return N_A;
		}
		return new LSDecimal(value, format);
	}

	/**
	 * Used for displaying formatted values in text edit fields
	 */
	public static LS formatMoneyForEditing(BigDecimal value) {
		return formatDecimal(value, KnownNumberFormat.Money);
	}

	/**
	 * Used for displaying formatted values in text edit fields
	 */
	public static LS formatRateForEditing(BigDecimal value) {
		return formatDecimal(value, KnownNumberFormat.Rate);
	}

	public static LS formatDecimalQuantity(BigDecimal value) {
		return formatDecimal(value, KnownNumberFormat.DecimalQuantity);
	}

	public static LS formatDecimalPercentage(BigDecimal value) {
		return formatDecimal(value, KnownNumberFormat.DecimalQuantityPercentage);
	}

	public static LS formatDecimalPercentageInteger(BigDecimal value) {
		return formatDecimal(value, KnownNumberFormat.DecimalQuantityPercentageInteger);
	}

	public static LS formatDecimalCustomField(BigDecimal value) {
		return formatDecimal(value, KnownNumberFormat.DecimalCustomField);
	}

	public static LS fromDate(long date, KnownDateFormat format) {
		return new LSDate(date, format);
	}

	public static LS fromDate(long date, KnownDateFormat format, TimeZone timeZone) {
		return new LSDate(date, format, timeZone);
	}

	public static LS fromDateWithoutTime(long dateWithoutTime, KnownDateFormat format) {
		return new LSDateWithoutTime(dateWithoutTime, format);
	}

	public static LS fromDuration(int duration, KnownDurationFormat durationFormat) {
		return new LSDuration(duration, durationFormat);
	}

	/**
	 * Don't use it in release code!
	 */
	public static String toDebugString(LS localizedString) {
		return localizedString == null ? "null" : localizedString.toDebugString();
	}

	public static LS valueOrNA(Context context, LS ls) {
		// Returns N_A when StringTools reports the string empty in this context; otherwise returns
		// the same instance.
		return StringTools.isEmpty(context, ls) ? N_A : ls;
	}

	public static LS valueOrNA(String text) {
		return StringTools.isEmpty(text) ? N_A : fromString(text);
	}

	public static LS valueOrNA(Displayable displayable) {
		// A null displayable maps to N_A. Otherwise its display name is returned as is, with no
		// emptiness check.
		return null == displayable ? N_A : displayable.getDisplayableName();
	}

	public static LS fromTimeInterval(long startTime, long endTime, KnownDateFormat dateFormat) {
		// The format goes into the fourth constructor argument with null as the third.
		// fromDateInterval uses the opposite slot, and that placement is the only difference
		// between the two factories.
		return new LSTimeInterval(startTime, endTime, null, dateFormat);
	}

	public static LS fromDateInterval(long startTime, long endTime, KnownDateFormat dateFormat) {
		return new LSTimeInterval(startTime, endTime, dateFormat, null);
	}

	/**
	 * Always throws, so that displayed text is produced through toString(Context)
	 */
	@Override
	public String toString() {
		throw new RuntimeException("Attempt to show string without localization. " + toDebugString());
	}

	/**
	 * Subclasses that format values cast the application context to MibetroContext to get the
	 * formatter.
	 */
	public abstract String toString(Context ctx);

	public abstract boolean isEmpty(Context ctx);

	public abstract String toDebugString();

}

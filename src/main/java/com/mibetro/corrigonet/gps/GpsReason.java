/*
 * Lists the reasons a location fix is recorded, each paired with a one-letter code from
 * getReasonId and a string resource that getTitle wraps in an LS.
 */
package com.mibetro.corrigonet.gps;

import com.mibetro.common.localization.LS;
import com.mibetro.corrigonet.R;

public enum GpsReason {
	PICKUP("A", R.string.S_GPS_REASON_START_PICKUP),
	COMPLETE("C", R.string.S_GPS_REASON_COMPLETE),
	CANCEL("E", R.string.S_GPS_REASON_CANCEL), //E is cancEl :)
	ON_HOLD("H", R.string.S_GPS_REASON_ON_HOLD),
	SET_FLAG("N", R.string.S_GPS_REASON_SET_FLAG),  // N is New
	CLEAR_FLAG("L", R.string.S_GPS_REASON_CLEAR_FLAG),
	PAUSE("P", R.string.S_GPS_REASON_PAUSE),
	START("S", R.string.S_GPS_REASON_START),
	REOPEN("R", R.string.S_GPS_REASON_REOPEN),
	DISTANCE("D", R.string.S_GPS_REASON_DISTANCE),
	TIME("T", R.string.S_GPS_REASON_TIME), //T is time
	CHECK_IN("I", R.string.S_CHECK_IN),
	CHECK_OUT("O", R.string.S_CHECK_OUT),
	VISIT_CHECK_IN("X", R.string.S_GPS_REASON_VISIT_CHECK_IN),
	VISIT_CHECK_OUT("Y", R.string.S_GPS_REASON_VISIT_CHECK_OUT),
	USER_FIX("T", R.string.S_USER_GPS_FIX);

	private final String _reasonId;
	private final int _titleResId;

	GpsReason(final String reasonId, final int titleResId) {
		_reasonId = reasonId;
		_titleResId = titleResId;
	}

	public String getReasonId() {
		return _reasonId;
	}

	/**
	 * Resolves through LS.fromResId on each call instead of keeping text.
	 */
	public LS getTitle() {
		return LS.fromResId(_titleResId);
	}
}

/*
 * Bottom navigation tab for the time card, built with the TIME_CARD id or from a parcel, that
 * opens the day view fragment and is available only to sessions with time card access.
 */
package com.mibetro.corrigonet.ui.mywork.navigation;

import androidx.fragment.app.Fragment;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.ui.mywork.navigation.fragments.TimeCardDayFragment;
import com.mibetro.enterprise.R;

public class TimeCardTab extends BottomTab {

	private static final String TAG = "TimeCard";

	public TimeCardTab() {
		super(BottomTabId.TIME_CARD);
	}

	/**
	 * Parcel constructor; this tab has no fields of its own, so all reading is left to BottomTab.
	 */
	public TimeCardTab(ParcelReader parcelReader) {
		super(parcelReader);
	}

	@Override
	public LS getTitle() {
		return LS.fromResId(R.string.time_card_title);
	}

	@Override
	public Fragment createFragment() {
		return TimeCardDayFragment.createFragment();
	}

	@Override
	public boolean isAvailable(BaseContext baseContext) {
		return baseContext.getSession().canAccessTimeCards();
	}

	@Override
	public int getDrawableResId() {
		return R.drawable.svg_ic_navbar_timecard;
	}

	@Override
	public String getTag() {
		return TAG;
	}//getTag()

}//class TimeCardTab

/*
 * Bottom navigation tab for the work orders screen: it is built with the MY_WORK_ORDERS id or read
 * back from a parcel, and opens a MyWorkFragment titled with this tab's own title.
 */
package com.mibetro.corrigonet.ui.mywork.navigation;

import androidx.fragment.app.Fragment;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.ui.mywork.MyWorkFragment;
import com.mibetro.enterprise.R;

public class MyWorkTab extends BottomTab {

	private static final String TAG = "MyWork";

	public MyWorkTab() {
		super(BottomTabId.MY_WORK_ORDERS);
	}

	/**
	 * Parcel constructor; this tab has no fields of its own, so all reading is left to BottomTab.
	 */
	public MyWorkTab(ParcelReader parcelReader) {
		super(parcelReader);
	}

	@Override
	public LS getTitle() {
		return LS.fromResId(R.string.my_work_orders_title);
	}

	@Override
	public Fragment createFragment() {
		return MyWorkFragment.createFragment(getTitle(), null, null);
	}

	@Override
	public int getDrawableResId() {
		return R.drawable.svg_ic_navbar_my_work;
	}

	@Override
	public String getTag() {
		return TAG;
	}//getTag();

}//MyWorkTab

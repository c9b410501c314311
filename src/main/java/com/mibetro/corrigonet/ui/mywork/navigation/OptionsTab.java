/*
 * Bottom navigation tab for the options screen, built with the OPTIONS id or read back from a
 * parcel; selecting it creates an OptionsFragment.
 */
package com.mibetro.corrigonet.ui.mywork.navigation;

import androidx.fragment.app.Fragment;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.ui.mywork.navigation.fragments.OptionsFragment;
import com.mibetro.enterprise.R;

public class OptionsTab extends BottomTab {

	private static final String TAG = "Options";

	public OptionsTab() {
		super(BottomTabId.OPTIONS);
	}

	/**
	 * Parcel constructor; this tab has no fields of its own, so all reading is left to BottomTab.
	 */
	public OptionsTab(ParcelReader parcelReader) {
		super(parcelReader);
	}

	@Override
	public LS getTitle() {
		return LS.fromResId(R.string.options_title);
	}

	@Override
	public Fragment createFragment() {
		return OptionsFragment.createFragment(false);
	}

	@Override
	public int getDrawableResId() {
		return R.drawable.svg_ic_navbar_options;
	}

	@Override
	public String getTag() {
		return TAG;
	}//getTag();

}//OptionsTab

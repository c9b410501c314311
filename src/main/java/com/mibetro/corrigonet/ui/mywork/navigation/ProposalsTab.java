/*
 * Bottom navigation tab for proposals, built with the PROPOSALS id or from a parcel, that opens a
 * ProposalsFragment and reports itself available only to sessions with approvals access.
 */
package com.mibetro.corrigonet.ui.mywork.navigation;

import androidx.fragment.app.Fragment;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.ui.mywork.navigation.fragments.ProposalsFragment;
import com.mibetro.enterprise.R;

public class ProposalsTab extends BottomTab {

	private static final String TAG = "Proposals";

	public ProposalsTab() {
		super(BottomTabId.PROPOSALS);
	}

	public ProposalsTab(ParcelReader parcelReader) {
		super(parcelReader);
	}

	@Override
	public LS getTitle() {
		return LS.fromResId(R.string.proposals_title);
	}

	/**
	 * The session is asked on every call, so availability follows whatever the session grants at
	 * that moment.
	 */
	@Override
	public boolean isAvailable(BaseContext baseContext) {
		return baseContext.getSession().canAccessApprovals();
	}

	@Override
	public Fragment createFragment() {
		return ProposalsFragment.createFragment();
	}

	@Override
	public int getDrawableResId() {
		return R.drawable.svg_ic_navbar_proposals;
	}

	@Override
	public String getTag() {
		return TAG;
	}//getTag()

}//ProposalsTab

/*
 * Behaves as the default category except that its icon is the flag drawable; the query still comes
 * from whatever category is passed in.
 */
package com.mibetro.corrigonet.wo.mywork;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.enterprise.R;

public class MyWorkFlaggedCategoryData extends MyWorkDefaultCategoryData {
	public MyWorkFlaggedCategoryData(ParcelReader parcelReader) {
		super(parcelReader);
	}

	public MyWorkFlaggedCategoryData(SummaryCategory category) {
		super(category);
	}

	@Override
	public int getIconDrawableResId() {
		return R.drawable.flag;
	}
}

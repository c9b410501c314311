/*
 * Describes the alerts entry of the My Work summary. It is always marked important, and its count
 * is the number of server alerts held by the context's alert manager. Opening it launches the
 * alerts list screen with an empty intent. It has no summary category, so the superclass is given
 * null.
 */
package com.mibetro.corrigonet.wo.mywork;

import android.content.Intent;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.ActivityIntentWrapper;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;
import com.mibetro.corrigonet.ui.mywork.AlertsListActivity;
import com.mibetro.enterprise.R;

public class MyWorkAlertCategoryData extends MyWorkCategoryData {

	public MyWorkAlertCategoryData() {
		// The cast selects the SummaryCategory constructor over the ParcelReader one, since a bare
		// null would match both.
		super((SummaryCategory) null);
	}

	public MyWorkAlertCategoryData(ParcelReader parcelReader) {
		super(parcelReader);
	}

	@Override
	public boolean isImportant(BaseContext context) {
		return true;
	}

	@Override
	public ParcelableDelegatedUIAction<MibetroUiContext> getViewActivityAction(
			BaseContext context, long position) {
		return new ActivityIntentWrapper(new Intent(), AlertsListActivity.class);
	}

	@Override
	public MyWorkCategoryQueryBuilder getCategoryQueryBuilder(
			final BaseContext context) {
		// Only getCount is overridden, and each call reads the alert list afresh, so the count
		// follows the alert manager's current contents.
		return new MyWorkCategoryQueryBuilder() {
			@Override
			public long getCount() {
				return context.getAlertManager().getAllServerAlerts().size();
			}
		};
	}

    @Override
    public LS getCaption() {
        return LS.fromResId(R.string.ALERTS);
    }

}

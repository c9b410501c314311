/*
 * Base type for each My Work summary category, keyed by SummaryCategory. Subclasses supply a query
 * builder that counts or selects the category's items, and the UI action to run when the category
 * is opened at a given position. By default a category shows no icon and reports that filters
 * exist; subclasses override either.
 */
package com.mibetro.corrigonet.wo.mywork;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCategoryData;

public abstract class MyWorkCategoryData extends BaseWoCategoryData<SummaryCategory> {
	public MyWorkCategoryData(SummaryCategory category) {
		super(category);
	}

	public MyWorkCategoryData(ParcelReader parcelReader) {
		super(parcelReader);
	}

	public abstract MyWorkCategoryQueryBuilder getCategoryQueryBuilder(BaseContext mainPersistenceManager);

	public abstract ParcelableDelegatedUIAction<MibetroUiContext> getViewActivityAction(BaseContext context, long position);

	public int getIconDrawableResId() {
		return 0;
	}

	/**
	 * Whether any filters available for category
	 */
	public boolean hasFilters(Session session) {
		return true;
	}

}

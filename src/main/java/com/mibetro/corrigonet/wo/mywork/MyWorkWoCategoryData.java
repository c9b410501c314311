/*
 * Base for categories whose items are work orders. Opening one at position 1 runs the category's
 * query for a single work order and shows that order's details, falling back to the list screen
 * when none is returned; any other position goes straight to the list screen. The opening method
 * is final, so subclasses shape it only through getCategoryQueryBuilder and
 * getViewListActivityAction, and they also supply the filter key and UI filters.
 */
package com.mibetro.corrigonet.wo.mywork;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;
import com.mibetro.corrigonet.ui.wo.ShowWoDetailsAction;
import com.mibetro.corrigonet.wo.WorkOrder;

public abstract class MyWorkWoCategoryData extends MyWorkCategoryData {
	public MyWorkWoCategoryData(SummaryCategory category) {
		super(category);
	}

	public MyWorkWoCategoryData(ParcelReader parcelReader) {
		super(parcelReader);
	}

	@Override
	public abstract MyWorkWoCategoryQueryBuilder getCategoryQueryBuilder(BaseContext context);

	@Override
	public final ParcelableDelegatedUIAction<MibetroUiContext> getViewActivityAction(
			BaseContext context, long position) {
		// Example: at position 1 a query that returns a work order opens its details by storage
		// ID; at position 5 the list screen opens.
		if (position == 1) {
			MyWorkWoCategoryQueryBuilder qb = getCategoryQueryBuilder(context);
			WorkOrder wo = qb.getSingleWorkOrder();
			if (wo == null) {
				return getViewListActivityAction(context, position);
			}
			return new ShowWoDetailsAction(wo.getStorageId());
		} else {
			return getViewListActivityAction(context, position);
		}
	}

	public abstract String getUniqueFiltersSuffix();

	public abstract MyWorkUiFilters getUiFilters(SummaryCategory summaryCategory);

	public boolean isFiltersVisibleOnStart(boolean visibleByDefault) {
		// Filters start hidden unless a subclass overrides this.
		return false;
	}

	public abstract ParcelableDelegatedUIAction<MibetroUiContext> getViewListActivityAction(
			BaseContext context, long position);
}

/*
 * Defines the all-pending work-order category, which keeps work orders in an active status and
 * lets the user pick the sort order. The chosen SortOrder lives in _sortOrder. It is written to
 * the parcel after the superclass fields and read back in the same order, and the inner query
 * builder reads it when it builds its ORDER BY. The UI filters are priority, customer and
 * assignment type, with the priority filter also exposed on its own. Opening the category goes
 * through the inherited single-work-order check before it falls back to the all-pending list
 * screen.
 */
package com.mibetro.corrigonet.wo.mywork;

import android.content.Intent;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.sorting.SortDirection;
import com.mibetro.common.sorting.SortOrder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterByStaticData;
import com.mibetro.common.ui.delegatedactions.ActivityIntentWrapper;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.corrigonet.ui.filters.DataFiltersFactory;
import com.mibetro.corrigonet.ui.filters.allpendingcustomer.DataFilterByCustomer;
import com.mibetro.corrigonet.ui.filters.allwork.assignment.DataFilterByAssignmentType;
import com.mibetro.corrigonet.ui.mywork.AllPendingWoListActivity;

import java.util.ArrayList;
import java.util.List;

public class MyWorkAllPendingCategoryData extends MyWorkWoCategoryData {
	/**
	 * Priority ascending is the starting value of _sortOrder for every new instance that is not
	 * read from a parcel.
	 */
	public static SortOrder<MyWorkAllPendingSortBy>
        DEFAULT_SORT_ORDER = new SortOrder<MyWorkAllPendingSortBy>(MyWorkAllPendingSortBy.PRIORITY, SortDirection.ASC);

	private SortOrder<MyWorkAllPendingSortBy> _sortOrder = DEFAULT_SORT_ORDER;

	public MyWorkAllPendingCategoryData() {
		super(SummaryCategory.AllPending);
	}

	public MyWorkAllPendingCategoryData(ParcelReader parcelReader) {
		super(parcelReader);
        // Read only after super(parcelReader) has consumed the superclass fields, matching the
        // order in which writeToParcel writes them.
        _sortOrder = (SortOrder<MyWorkAllPendingSortBy>) parcelReader.readMibetroParcelable();
	}

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        // Written last, after the superclass fields, so the parcel constructor finds it in the
        // same position.
        parcelWriter.writeMibetroParcelable(_sortOrder);
    }

    @Override
	public String getUniqueFiltersSuffix() {
		// The key is the class name alone, so every all-pending instance shares one saved filter
		// state, unlike the default category, which appends its category.
		return MyWorkAllPendingCategoryData.class.getName();
	}

	@Override
	public boolean isFiltersVisibleOnStart(boolean visibleByDefault) {
		return visibleByDefault;
	}

	public SortOrder<MyWorkAllPendingSortBy> getSortOrder() {
		return _sortOrder;
	}

	public void setSortOrder(SortOrder<MyWorkAllPendingSortBy> sortOrder) {
		_sortOrder = sortOrder;
	}

	@Override
	public MyWorkUiFilters getUiFilters(SummaryCategory summaryCategory) {
		// The same priority filter object goes into the full list and into the separate priority
		// slot of MyWorkUiFilters.
		DataFilterByStaticData<Priority> priorityFilter = DataFiltersFactory.createFilterByPriorityForAllPending(false);
		List<DataFilterImpl<?>> uiFilters = new ArrayList<DataFilterImpl<?>>();
		uiFilters.add(priorityFilter);
		// The customer filter receives this category instance.
		uiFilters.add(new DataFilterByCustomer(this));
		uiFilters.add(new DataFilterByAssignmentType());
		return new MyWorkUiFilters(priorityFilter, uiFilters);
	}

	@Override
	public MyWorkWoCategoryQueryBuilder getCategoryQueryBuilder(BaseContext context) {
		return new MyWorkAllPendingCategoryQueryBuilder(context);
	}

	/**
	 * A non-static inner class, so buildOrderBy reads the enclosing instance's current _sortOrder;
	 * a setSortOrder call before the query is built changes the ordering.
	 */
	public class MyWorkAllPendingCategoryQueryBuilder extends MyWorkWoCategoryQueryBuilder {
		public MyWorkAllPendingCategoryQueryBuilder(BaseContext context) {
			super(context);
		}

		@Override
		public void buildAdditionalWhere(BaseContext context) {
			// Only the active-status condition is added; there is no other category-specific WHERE
			// clause.
			andInActiveStatus();
		}

		@Override
		public void buildOrderBy(BaseContext context) {
			final MyWorkAllPendingSortBy sortBy = _sortOrder.getSortBy();
			// Any direction other than DESC is treated as ascending.
			boolean sortAsc = _sortOrder.getSortDirection() != SortDirection.DESC;
			switch (sortBy) {
				case WO_NUMBER:
					orderByWoNumber(sortAsc);
					break;
				case CUSTOMER:
					// Customer, due, on-site and scheduled sorts use priority and work-order
					// number as tie-breakers, while PRIORITY and WO_NUMBER sort by one column.
					orderByCustomerNamePriorityWoNumber(sortAsc);
					break;
				case PRIORITY:
					orderByPriority(sortAsc);
					break;
				case DUE_BY:
					orderByDueDatePriorityWoNumber(sortAsc);
					break;
				case ON_SITE_BY:
					orderByOnSiteByPriorityWoNumber(sortAsc);
					break;
				case SCHEDULED_START:
					orderByScheduledDatePriorityWoNumber(sortAsc);
					break;
				default:
					// Every current MyWorkAllPendingSortBy constant has a case, so this is reached
					// only if a constant is added without one here.
					throw new IllegalStateException("Unexpected sort order " + sortBy);
			}
		}
	}

	@Override
	public boolean isImportant(BaseContext context) {
		// Not marked important, unlike the alerts category.
		return false;
	}

	@Override
	public ParcelableDelegatedUIAction<MibetroUiContext> getViewListActivityAction(
			BaseContext context, long position) {
		// An empty intent is used; the activity class alone picks the screen.
		return new ActivityIntentWrapper(new Intent(), AllPendingWoListActivity.class);
	}

}

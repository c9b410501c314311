/*
 * Serves the work-order categories shown in the My Work widget. Opening an entry either jumps
 * straight to one work order or switches to the My Work fragment. The static query builder adds
 * only a few per-category conditions, plus an order read from the sort filter. There is no list
 * activity, filter key or filter UI here, so those methods return null or false; filters come
 * instead from DataFiltersContainerWrapper, which getViewFragmentAction attaches before asking for
 * a single work order.
 */
package com.mibetro.corrigonet.wo.mywork;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.sorting.SortDirection;
import com.mibetro.common.sorting.SortOrder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.ui.allwork.MyWorkListDataSource;
import com.mibetro.corrigonet.ui.filters.allwork.sort.FilterForSortDataHolder;
import com.mibetro.corrigonet.ui.filters.allwork.sort.WoListSortBy;
import com.mibetro.corrigonet.ui.mywork.widgets.SwitchToMyWorkFragmentAction;
import com.mibetro.corrigonet.ui.mywork.widgets.mywork.MyWorkSettings;
import com.mibetro.corrigonet.ui.wo.ShowWoDetailsAction;
import com.mibetro.corrigonet.wo.WorkOrder;

import java.util.List;

public class MyWorkWidgetCategoryData extends MyWorkWoCategoryData {

	public MyWorkWidgetCategoryData(SummaryCategory category) {
		super(category);
	}

	public MyWorkWidgetCategoryData(ParcelReader parcelReader) {
		super(parcelReader);
	}

	public ParcelableDelegatedUIAction<MibetroUiContext> getViewFragmentAction(
			BaseContext context, MyWorkSettings settings, long position) {
		// Position 1 tries to open a single work order directly; any other position switches to
		// the My Work fragment with the widget settings.
		if (position == 1) {
			StaticDataManager staticData = context.getStaticData();
			List<Priority> priorities = staticData.getEmergencyPriorities();
			List<SubType> pmRmSubTypes = staticData.getPmRmSubTypes();
			List<SubType> requestTypes = staticData.getRequestSubTypes();
			List<SubType> turnTypes = staticData.getTurnSubTypes();
			// The filter container is filled from the static data's emergency priorities and its
			// PmRm, request and turn subtypes.
			MyWorkListDataSource.DataFiltersContainerWrapper container =
					new MyWorkListDataSource.DataFiltersContainerWrapper(this);
			container.fillDataFilters(this, priorities, pmRmSubTypes, requestTypes, turnTypes);
			MyWorkWoCategoryQueryBuilder queryBuilder = getCategoryQueryBuilder(context);
			// The filters are attached before getSingleWorkOrder runs so that the lookup applies
			// them.
			queryBuilder.setUiFilters(container.getDataFiltersContainer());
			WorkOrder workOrder = queryBuilder.getSingleWorkOrder();
			if (workOrder == null) {
				// When no single order comes back this returns an InvalidateAction, whereas
				// MyWorkWoCategoryData falls back to the list screen.
				return new InvalidateAction();
			}
			return new ShowWoDetailsAction(workOrder.getStorageId());
		} else {
			return new SwitchToMyWorkFragmentAction(settings, this);
		}
	}

	@Override
	public boolean isFiltersVisibleOnStart(boolean visibleByDefault) {
		// Filters never start visible here, whatever the default.
		return false;
	}

	@Override
	public String getUniqueFiltersSuffix() {
		// Null: widget categories have no saved-filter key.
		return null;
	}

	@Override
	public ParcelableDelegatedUIAction<MibetroUiContext> getViewListActivityAction(
			BaseContext context, long position) {
		// Null: widget entries are opened through getViewFragmentAction.
		return null;
	}

	@Override
	public boolean hasFilters(Session session) {
		// No filters are reported for any widget category.
		return false;
	}

	@Override
	public MyWorkUiFilters getUiFilters(SummaryCategory summaryCategory) {
		// Null: the widget builds its filters through DataFiltersContainerWrapper instead.
		return null;
	}

	@Override
	public MyWorkWoCategoryQueryBuilder getCategoryQueryBuilder(BaseContext context) {
		return new MyWorkWidgetCategoryQueryBuilder(context, getCategory());
	}

	/**
	 * Static builder that keeps its own copy of the category; many categories add nothing in its
	 * WHERE step.
	 */
	public static class MyWorkWidgetCategoryQueryBuilder extends MyWorkWoCategoryQueryBuilder {
		private final SummaryCategory _summaryCategory;

		public MyWorkWidgetCategoryQueryBuilder(BaseContext context, SummaryCategory summaryCategory) {
			super(context);
			_summaryCategory = summaryCategory;
		}

		@Override
		public void buildAdditionalWhere(BaseContext context) {
			// Computed once and used only in the cases that call andNotPmRmIfNeeded.
			final boolean shouldExcludePmRmFromQuery =
					!context.getSession().shouldShowPmRmInOtherLists();

			switch (_summaryCategory) {
				case Emergency:
				case New:
				case Open:
				case Appointments:
				case Scheduled:
				case Unscheduled:
				case OnHold:
				case Flagged:
					// These categories only drop PmRm orders when the session hides them; no
					// status or type condition is added here.
					andNotPmRmIfNeeded(shouldExcludePmRmFromQuery);
					break;
				case Overdue:
				case PmRm:
				case Request:
				case Turns:
				case All:
				case AllPending:
				case Offline:
					// No condition at all is added for these categories.
					break;
				case PendingCheckIns:
					andHasPendingCheckIn();
					andNotPmRmIfNeeded(shouldExcludePmRmFromQuery);
					break;
				case Completed:
					// Unlike the default builder, Completed is limited to today with no status
					// check here.
					andCompletedToday();
					break;
				default:
					throw new RuntimeException("Unsupported category: "+_summaryCategory);
			}
		}

		@Override
		public void buildOrderBy(BaseContext context) {
			// With no sort filter, or an empty one, no ORDER BY is added here.
			SimpleDataFilter filter = getSortFilter();
			if (filter == null) {
				return;
			}
			// The cast requires the sort filter's data holder to be a FilterForSortDataHolder.
			FilterForSortDataHolder dataHolder = (FilterForSortDataHolder)filter.getDataHolder();
			if (dataHolder.isEmpty()) {
				return;
			}
			SortOrder<WoListSortBy> sortOrder = dataHolder.getSortOrder();
			WoListSortBy sortBy = sortOrder.getSortBy();
			// Any direction but DESC counts as ascending; every sort except WO_NUMBER breaks ties
			// by work-order ID.
			boolean sortAsc = sortOrder.getSortDirection() != SortDirection.DESC;
			switch (sortBy) {
				case FLAGGED:
					orderByFlaggedWoId(sortAsc);
					break;
				case PRIORITY:
					orderByPriorityWoId(sortAsc);
					break;
				case WO_NUMBER:
					orderByWoNumber(sortAsc);
					break;
				case CUSTOMER_AND_LOCATION:
					orderByCustomerNameWoId(sortAsc);
					break;
				case DATE_CREATED:
					orderByCreatedDateWoId(sortAsc);
					break;
				case DUE_BY:
					orderByDueDateWoId(sortAsc);
					break;
				case ON_SITE_BY_DATE:
					orderByOnSiteByWoId(sortAsc);
					break;
				case COMPLETION_DATE:
					orderByCompletedDateWoId(sortAsc);
					break;
				case SCHEDULED_START_DATE:
					orderByScheduledDateWoId(sortAsc);
					break;
				default:
					// Thrown for any WoListSortBy constant not listed above.
					throw new IllegalArgumentException("Sort order to implemented: "+sortBy);
			}
		}
	}
}

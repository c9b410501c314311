/*
 * Backs most work-order summary categories with one class, switching on the stored SummaryCategory
 * to choose the WHERE conditions and the ORDER BY of a static query builder. The category is
 * copied into the builder when it is created, so the builder does not read the data object
 * afterwards. Filters are limited to assignment type with no separate priority filter, and are
 * reported absent for pending check-ins. Saved filter state is keyed per category through the
 * unique suffix, and opening the category launches the default list screen for it.
 */
package com.mibetro.corrigonet.wo.mywork;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.ui.filters.allwork.assignment.DataFilterByAssignmentType;
import com.mibetro.corrigonet.ui.mywork.DefaultWOListActivity;
import com.mibetro.corrigonet.wo.WOType;
import com.mibetro.corrigonet.wo.WorkOrder;

import java.util.Collections;
import java.util.List;

public class MyWorkDefaultCategoryData extends MyWorkWoCategoryData {
	public MyWorkDefaultCategoryData(SummaryCategory category) {
		super(category);
	}

	public MyWorkDefaultCategoryData(ParcelReader parcelReader) {
		super(parcelReader);
	}

	@Override
	public String getUniqueFiltersSuffix() {
		// The category's string form is appended, so each category gets its own filter key instead
		// of sharing one.
		return MyWorkDefaultCategoryData.class.getName() + "_" + getCategory().toString();
	}

	@Override
	public boolean isFiltersVisibleOnStart(boolean visibleByDefault) {
		// Pending check-ins always start with filters hidden; other categories follow
		// visibleByDefault.
		return SummaryCategory.PendingCheckIns != getCategory() && visibleByDefault;
	}

	@Override
	public ParcelableDelegatedUIAction<MibetroUiContext> getViewListActivityAction(
			BaseContext context, long position) {
		return DefaultWOListActivity.createActivityWrapper(getCategory());
	}

	@Override
	public boolean hasFilters(Session session) {
		return SummaryCategory.PendingCheckIns != getCategory();
	}

	@Override
	public MyWorkUiFilters getUiFilters(SummaryCategory summaryCategory) {
		DataFilterImpl<?> byAssignmentType = new DataFilterByAssignmentType();
		// No priority filter is passed, so getPriorityFilter returns null for these categories.
		return new MyWorkUiFilters(null, Collections.singletonList(byAssignmentType));
	}

	@Override
	public MyWorkWoCategoryQueryBuilder getCategoryQueryBuilder(BaseContext context) {
		return new MyWorkDefaultCategoryQueryBuilder(context, getCategory());
	}

	/**
	 * Static, so it works only from the category given to it, not from the enclosing data object.
	 */
	public static class MyWorkDefaultCategoryQueryBuilder extends MyWorkWoCategoryQueryBuilder {
		private final SummaryCategory _summaryCategory;

		public MyWorkDefaultCategoryQueryBuilder(BaseContext context, SummaryCategory summaryCategory) {
			super(context);
			_summaryCategory = summaryCategory;
		}

		@Override
		public void buildAdditionalWhere(BaseContext context) {
			// Computed once; each case that calls andNotPmRmIfNeeded drops PmRm work orders when
			// the session hides them from other lists.
			final boolean shouldExcludePmRmFromQuery =
					!context.getSession().shouldShowPmRmInOtherLists();

			switch (_summaryCategory) {
				case Emergency:
					// Emergency keeps work orders whose priority ID is one that static data lists
					// as an emergency ID.
					List<Integer> priorityIds = context.getStaticData().getEmergencyIDs();
					and().in("priorityId", priorityIds);
					andNotPmRmIfNeeded(shouldExcludePmRmFromQuery);
					andInActiveStatus();
					break;
				case Request:
					// Request and Turns ignore the PmRm setting and keep every status except
					// cancelled.
					andStatusNot(WorkOrder.Status.CANCELLED);
					and().eq("type", WOType.Request);
					break;
				case Turns:
					andStatusNot(WorkOrder.Status.CANCELLED);
					and().eq("type", WOType.Turn);
					break;
				// All adds no condition in this method.
				case All:
					break;
				case Overdue:
					andOverdue();
					andInActiveStatus();
					break;
				case New:
					andStatus(WorkOrder.Status.NEW);
					andNotPmRmIfNeeded(shouldExcludePmRmFromQuery);
					break;
				case Open:
					andStatusIn(WorkOrder.Status.OPEN,
							WorkOrder.Status.OPEN_PAUSED, WorkOrder.Status.OPEN_IN_PROGRESS);
					andNotPmRmIfNeeded(shouldExcludePmRmFromQuery);
					break;
				case Appointments:
					andStatusIn(WorkOrder.Status.NEW,
							WorkOrder.Status.OPEN);
					andNotPmRmIfNeeded(shouldExcludePmRmFromQuery);
					// Appointments need the Appointment type and a nonzero scheduled start, among
					// new or open orders; Scheduled and Unscheduled likewise split on a start of
					// 0.
					and().eq("pteType", WorkOrder.PteType.Appointment).and().
							ne("scheduleStartDate", 0);
					break;
				case Scheduled:
					and().ne("scheduleStartDate", 0);
					andNotPmRmIfNeeded(shouldExcludePmRmFromQuery);
					andInActiveStatus();
					break;
				case Unscheduled:
					// Appointment-type orders are excluded, so an appointment with a start of 0
					// falls in neither Appointments nor Unscheduled.
					and().eq("scheduleStartDate", 0).and().
							ne("pteType", WorkOrder.PteType.Appointment);
					andNotPmRmIfNeeded(shouldExcludePmRmFromQuery);
					andInActiveStatus();
					break;
				case PmRm:
					// PmRm selects only PmRm orders, so the exclusion flag is not consulted.
					andPmRm();
					andInActiveStatus();
					break;
				case OnHold:
					andStatus(WorkOrder.Status.ONHOLD);
					andNotPmRmIfNeeded(shouldExcludePmRmFromQuery);
					break;
				case Flagged:
					andFlagged();
					andNotPmRmIfNeeded(shouldExcludePmRmFromQuery);
					break;
				case PendingCheckIns:
					andHasPendingCheckIn();
					andNotPmRmIfNeeded(shouldExcludePmRmFromQuery);
					break;
				case Completed:
					andStatus(WorkOrder.Status.COMPLETED);
					// Completed also requires completion today, not just the completed status.
					andCompletedToday();
					break;
				default:
					// Of the categories the widget builder lists, AllPending and Offline have no
					// case here and land on this throw.
					throw new RuntimeException("Unsupported category: "+_summaryCategory);
			}
		}

		@Override
		public void buildOrderBy(BaseContext context) {
			// Appointments and Scheduled sort by scheduled start ascending, pending check-ins by
			// descending work-order ID, and every other category by on-site-by date ascending,
			// with the tie-breakers the method names give.
			if (_summaryCategory == SummaryCategory.Appointments ||
					_summaryCategory == SummaryCategory.Scheduled) {
				orderByScheduledDatePriorityWoNumber(true);
			} else if (_summaryCategory == SummaryCategory.PendingCheckIns) {
				orderByWoId(false);
			} else {
				orderByOnSiteByPriorityWoNumber(true);
			}
		}
	}
}

/*
 * Builds and runs the database query for the work orders in one My Work category. getWorkOrders,
 * getCount and getSingleWorkOrder each call buildWhere first. buildWhere adds the
 * assigned-and-not-deleted clause, then the subclass's buildAdditionalWhere clauses, then database
 * filters built from the UI filters passed to setUiFilters. Subclasses combine clauses through the
 * and* helpers, which share one Where and the _isFirstClause flag. They pick an order in
 * buildOrderBy through the orderBy* helpers. The date-based and flagged orders also set
 * _postDbComparator, which re-sorts the query result in memory.
 */
package com.mibetro.corrigonet.wo.mywork;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.filters.DataFilterUtils;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.utils.CombinedComparator;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.ui.filters.allwork.sort.DataFilterForSort;
import com.mibetro.corrigonet.wo.AssignmentType;
import com.mibetro.corrigonet.wo.WOType;
import com.mibetro.corrigonet.wo.WorkOrder;

import mibetro.enterprise.database.orm.QueryBuilder;
import mibetro.enterprise.database.orm.Where;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

public abstract class MyWorkWoCategoryQueryBuilder implements MyWorkCategoryQueryBuilder {

    /**
     * Uses getClass(), so it holds the concrete subclass's name rather than this class's name.
     */
    private final String TAG = this.getClass().getName();

    private final BaseContext _context;

    /**
     * Created once per instance from the context's DB helper. Every clause and ORDER BY term is
     * added to this same builder and to the Where taken from it.
     */
    private final QueryBuilder<WorkOrder, Integer> _queryBuilder;
    private final Where<WorkOrder, Integer> _where;
    /**
     * Null means the database order is final. When set by an orderBy* helper, getWorkOrders
     * re-sorts the result with it after the query.
     */
    private Comparator<WorkOrder> _postDbComparator = null;
    /**
     * True until the first and() call, so the first condition is not prefixed by an AND.
     */
    private boolean _isFirstClause = true;
    /**
     * Starts as an empty list so buildWhere can pass it on even if setUiFilters was never called.
     */
    private List<DataFilterImpl<?>> _uiFilters = Collections.emptyList();
    private DataFilterForSort _sortFilter;

    public MyWorkWoCategoryQueryBuilder(final BaseContext context) {
        _context = context;
        _queryBuilder = context.getDBHelper().queryBuilder(WorkOrder.class);
        _where = _queryBuilder.where();
    }

    /**
     * The steps run in a fixed order: where clauses, then ORDER BY, then the query, then the
     * optional in-memory sort. The finally block logs the elapsed time even when the query throws.
     */
    public List<WorkOrder> getWorkOrders() {
        final long start = System.currentTimeMillis();
        try {
            buildWhere(_context);
            buildOrderBy(_context);
            List<WorkOrder> result = _queryBuilder.query();
            if (_postDbComparator != null) {
                // Collections.sort sorts the returned list in place, so the list must be
                // modifiable.
                Collections.sort(result, _postDbComparator);
            }
            return result;
        } finally {
            Timber.d("getWorkOrders took: " + (System.currentTimeMillis() - start) + " msecs");
        }
    }

    @Override
    public long getCount() {
        // Only the where clauses are built, because ordering does not change a count.
        buildWhere(_context);
        return _queryBuilder.queryForCountAll();
    }

    public WorkOrder getSingleWorkOrder() {
        // No ORDER BY is added and no comparator is applied, so which matching row comes back
        // first is left to the database.
        buildWhere(_context);
        return _queryBuilder.queryForFirst();
    }

    public List<DataFilterImpl<?>> getUiFilters() {
        return _uiFilters;
    }

    /**
     * Keeps only the active filters. buildWhere reads them at query time, so this must be called
     * before querying. The sort filter is only stored here and returned by getSortFilter; nothing
     * in this class applies it.
     */
    public void setUiFilters(final DataFiltersContainer dataFiltersContainer) {
        _uiFilters = dataFiltersContainer.getAllActiveFilters();
        _sortFilter = dataFiltersContainer.getSortFilter();
    }

    public DataFilterForSort getSortFilter() {
        return _sortFilter;
    }

    /**
     * Returns the Where for the next condition. The first call returns the bare Where; every later
     * call returns _where.and(). For example, andStatus(X) followed by andFlagged() yields "status
     * = X AND flagReasonId > 0".
     */
    public final Where<WorkOrder, Integer> and() {
        if (_isFirstClause) {
            _isFirstClause = false;
            return _where;
        } else {
            return _where.and();
        }
    }

    public final void assignedAndNotDeleted() {
        // buildWhere runs this first, so it always takes the first-clause slot. The .and() in the
        // middle chains its second condition within the same call.
        and().eq("deleted", false).and().in("assignmentType", AssignmentType.PRIMARY, AssignmentType.SECONDARY);
    }

    public final void andStatus(final WorkOrder.Status status) {
        and().eq("status", status);
    }

    public final void andStatusNot(final WorkOrder.Status status) {
        and().ne("status", status);
    }

    public final void andStatusIn(final WorkOrder.Status... statuses) {
        // The cast passes the array as the list of IN values, not as one single element.
        and().in("status", (Object[]) statuses);
    }

    public final void andPmRm() {
        // Calls _where.and() directly and skips the first-clause flag, so another clause must
        // already exist. Inside buildWhere, assignedAndNotDeleted has always run before this.
        _where.and().eq("type", WOType.PmRm);
    }

    public final void andNotPmRmIfNeeded(boolean excludePmRm) {
        if (excludePmRm) {
            andNotPmRm();
        }
    }

    private void andNotPmRm() {
        _where.and().ne("type", WOType.PmRm);
    }

    public final void andInActiveStatus() {
        // Same precondition as andPmRm: it appends with AND directly. It excludes the COMPLETED
        // and CANCELLED statuses.
        _where.and().notIn("status", WorkOrder.Status.COMPLETED, WorkOrder.Status.CANCELLED);
    }

    public final void andPriorityIn(final Integer... priorityIds) {
        and().in("priorityId", (Object[]) priorityIds);
    }

    public final void andFlagged() {
        // A positive flag reason id marks a flagged order; FlaggedComparator uses the same test.
        and().gt("flagReasonId", 0);
    }

    public final void andHasPendingCheckIn() {
        // A positive local check-in start time marks a check-in that is still pending.
        and().gt("localCheckInStartDateUtc", 0);
    }

    public final void andOverdue() {
        final long now = CurrentTimeProvider.currentLocalTime();
        // Compares against the current local time, not UTC.
        // A due date of 0 is unset and never counts as overdue.
        and().gt("dueDate", 0).and().lt("dueDate", now);
    }

    public final void andCompletedToday() {
        final long now = CurrentTimeProvider.currentLocalTime();
        // The bounds form a half-open range [start of today, start of tomorrow). Both bounds come
        // from the current local time, and they are compared against the lastCompleteDateUtc
        // column.
        final long todayStart = DateTools.getStartOfDay(now);
        final long tomorrowStart = DateTools.getStartOfDay(DateTools.addDaysToDate(now, 1));
        and().ge("lastCompleteDateUtc", todayStart).and().lt("lastCompleteDateUtc", tomorrowStart);
    }

    private void buildWhere(final BaseContext context) {
        // Each call appends to the same Where, and _isFirstClause is never reset. A second query
        // on the same instance therefore adds all the clauses again. The UI filters go last,
        // applied to the query builder by DataFilterUtils.
        assignedAndNotDeleted();
        buildAdditionalWhere(context);
        DataFilterUtils.addDbFilters(context, _queryBuilder, _uiFilters);
    }

    /**
     * Subclasses add their category's conditions here using the and* helpers.
     */
    public abstract void buildAdditionalWhere(final BaseContext context);

    /**
     * Only getWorkOrders calls this, after the where clauses are built; it should call one of the
     * orderBy* helpers.
     */
    public abstract void buildOrderBy(final BaseContext context);

    public final void orderByWoNumber(final boolean isAscending) {
        // Clearing the comparator lets the database order stand. An earlier orderBy* call on the
        // same instance may have set one.
        _postDbComparator = null;
        _queryBuilder.orderByCaseInsensitive("number", isAscending);
    }

    public final void orderByWoId(final boolean isAscending) {
        _postDbComparator = null;
        _queryBuilder.orderBy("serverId", isAscending);
    }

    public final void orderByCustomerNamePriorityWoNumber(final boolean isAscending) {
        _postDbComparator = null;
        _queryBuilder.orderByCaseInsensitive("customerName", isAscending).orderBy("priorityId", isAscending).orderByCaseInsensitive("number", isAscending);
    }

    public final void orderByCustomerNameWoId(final boolean isAscending) {
        _postDbComparator = null;
        // The tie-breaker on serverId is always descending, whatever isAscending says.
        _queryBuilder.orderByCaseInsensitive("customerName", isAscending).orderBy("serverId", false);
    }

    public final void orderByScheduledDatePriorityWoNumber(final boolean isAscending) {
        // The database sorts a zero (empty) date as the smallest value. The in-memory comparators
        // then move empty dates, as BaseEmptyAwareDateTimeComparator decides. For ascending dates
        // 0, 5, 3 the database gives 0, 3, 5 and the re-sort gives 3, 5, 0.
        _queryBuilder.orderBy("scheduleStartDate", isAscending).orderBy("priorityId", isAscending).orderByCaseInsensitive("number", isAscending);
        _postDbComparator = new CombinedComparator<>(new ScheduledStartComparator(isAscending), new PriorityComparator(isAscending), new WoNumberComparator(isAscending));
    }

    public final void orderByScheduledDateWoId(final boolean isAscending) {
        _queryBuilder.orderBy("scheduleStartDate", isAscending).orderByCaseInsensitive("serverId", false);
        _postDbComparator = new CombinedComparator<>(new ScheduledStartComparator(isAscending), new WoIdComparator(false));
    }

    public final void orderByPriority(final boolean isAscending) {
        _postDbComparator = null;
        _queryBuilder.orderBy("priorityId", isAscending).orderByCaseInsensitive("number", isAscending);
    }

    public final void orderByPriorityWoId(final boolean isAscending) {
        _postDbComparator = null;
        _queryBuilder.orderBy("priorityId", isAscending).orderByCaseInsensitive("serverId", false);
    }

    public final void orderByDueDatePriorityWoNumber(final boolean isAscending) {
        _queryBuilder.orderBy("dueDate", isAscending).orderBy("priorityId", isAscending).orderByCaseInsensitive("number", isAscending);
        _postDbComparator = new CombinedComparator<>(new DueDateComparator(isAscending), new PriorityComparator(isAscending), new WoNumberComparator(isAscending));
    }

    public final void orderByDueDateWoId(final boolean isAscending) {
        _queryBuilder.orderBy("dueDate", isAscending).orderByCaseInsensitive("serverId", false);
        _postDbComparator = new CombinedComparator<>(new DueDateComparator(isAscending), new WoIdComparator(false));
    }

    public final void orderByOnSiteByPriorityWoNumber(final boolean isAscending) {
        _queryBuilder.orderBy("onSiteByDate", isAscending).orderBy("priorityId", isAscending).orderByCaseInsensitive("number", isAscending);
        _postDbComparator = new CombinedComparator<>(new OnSiteByDateComparator(isAscending), new PriorityComparator(isAscending), new WoNumberComparator(isAscending));
    }

    public final void orderByOnSiteByWoId(final boolean isAscending) {
        _queryBuilder.orderBy("onSiteByDate", isAscending).orderBy("serverId", false);
        _postDbComparator = new CombinedComparator<>(new OnSiteByDateComparator(isAscending), new WoIdComparator(false));
    }

    public final void orderByCreatedDateWoId(final boolean isAscending) {
        _queryBuilder.orderBy("createdDate", isAscending).orderBy("serverId", false);
        _postDbComparator = new CombinedComparator<>(new CreatedDateComparator(isAscending), new WoIdComparator(false));
    }

    public final void orderByCompletedDateWoId(final boolean isAscending) {
        _queryBuilder.orderBy("lastCompleteDateUtc", isAscending).orderBy("serverId", false);
        _postDbComparator = new CombinedComparator<>(new CompletedDateComparator(isAscending), new WoIdComparator(false));
    }

    public final void orderByFlaggedWoId(final boolean isAscending) {
        // The database orders by the reason id value, but FlaggedComparator only tells flagged
        // from unflagged. After the re-sort, flagged orders with reasons 2 and 5 compare equal,
        // and WoIdComparator(false) orders them by serverId descending.
        _queryBuilder.orderBy("flagReasonId", isAscending).orderBy("serverId", false);
        _postDbComparator = new CombinedComparator<>(new FlaggedComparator(isAscending), new WoIdComparator(false));
    }

    /**
     * Subclasses implement compareImpl as an ascending comparison. compare negates the result for
     * a descending comparator, and the no-argument constructor means ascending.
     */
    public static abstract class BaseWoComparator implements Comparator<WorkOrder> {

        private final boolean _isAscending;

        public BaseWoComparator() {
            this(true);
        }

        public BaseWoComparator(boolean isAscending) {
            _isAscending = isAscending;
        }

        @Override
        public final int compare(WorkOrder wo1, WorkOrder wo2) {
            int result = compareImpl(wo1, wo2);
            return _isAscending ? result : -result;
        }

        public abstract int compareImpl(WorkOrder wo1, WorkOrder wo2);

    }

    public static class WoIdComparator extends BaseWoComparator {

        public WoIdComparator() {
            super();
        }

        public WoIdComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public int compareImpl(WorkOrder wo1, WorkOrder wo2) {
            // Integer.compare avoids the overflow that subtracting two ids could cause.
            return Integer.compare(wo1.getServerId(), wo2.getServerId());
        }
    }

    public static class WoNumberComparator extends BaseWoComparator {

        public WoNumberComparator() {
            super();
        }

        public WoNumberComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public int compareImpl(WorkOrder wo1, WorkOrder wo2) {
            // Compares order numbers ignoring case, matching the case-insensitive ORDER BY on
            // number. A null number throws NullPointerException.
            return wo1.getNumber().compareToIgnoreCase(wo2.getNumber());
        }
    }

    public static class PriorityComparator extends BaseWoComparator {

        public PriorityComparator() {
            super();
        }

        public PriorityComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public int compareImpl(WorkOrder wo1, WorkOrder wo2) {
            return Integer.compare(wo1.getPriorityId(), wo2.getPriorityId());
        }
    }

    /**
     * Treats a date of 0 as empty. In ascending order, empty dates sort after every real date.
     */
    public static abstract class BaseEmptyAwareDateTimeComparator extends BaseWoComparator {

        public BaseEmptyAwareDateTimeComparator() {
            super();
        }

        public BaseEmptyAwareDateTimeComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public final int compareImpl(WorkOrder wo1, WorkOrder wo2) {
            long dt1 = getDateTime(wo1);
            long dt2 = getDateTime(wo2);
            // Checking equality first makes two empty dates compare as equal instead of 1.
            if (dt1 == dt2) {
                return 0;
            }
            else if (dt1 == 0) {
                // put "Unscheduled" (empty) on the bottom
                return 1;
            }
            else if (dt2 == 0) {
                return -1;
            }
            // Example: dt1 = 0 and dt2 = 100 gives 1, so wo1 goes after wo2. A descending
            // comparator negates that to -1, so under descending order empty dates come first.
            return Long.compare(dt1, dt2);
        }

        public abstract long getDateTime(WorkOrder wo);
    }

    public static class ScheduledStartComparator extends BaseEmptyAwareDateTimeComparator {

        public ScheduledStartComparator() {
            super();
        }

        public ScheduledStartComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public long getDateTime(WorkOrder wo) {
            return wo.getScheduleStartDate();
        }
    }

    public static class FlaggedComparator extends BaseWoComparator {
        public FlaggedComparator() {
            super();
        }

        public FlaggedComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public int compareImpl(WorkOrder wo1, WorkOrder wo2) {
            boolean flag1 = wo1.getFlagReasonId() > 0;
            boolean flag2 = wo2.getFlagReasonId() > 0;
            // Boolean.compare puts false before true, so ascending lists unflagged orders first.
            return Boolean.compare(flag1, flag2);
        }
    }

    public static class DueDateComparator extends BaseEmptyAwareDateTimeComparator {

        public DueDateComparator() {
            super();
        }

        public DueDateComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public long getDateTime(WorkOrder wo) {
            return wo.getDueDate();
        }
    }

    public static class OnSiteByDateComparator extends BaseEmptyAwareDateTimeComparator {

        public OnSiteByDateComparator() {
            super();
        }

        public OnSiteByDateComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public long getDateTime(WorkOrder wo) {
            return wo.getOnSiteByDate();
        }
    }

    public static class CreatedDateComparator extends BaseEmptyAwareDateTimeComparator {

        public CreatedDateComparator() {
            super();
        }

        public CreatedDateComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public long getDateTime(WorkOrder wo) {
            return wo.getCreatedDate();
        }
    }

    public static class CompletedDateComparator extends BaseEmptyAwareDateTimeComparator {

        public CompletedDateComparator() {
            super();
        }

        public CompletedDateComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public long getDateTime(WorkOrder wo) {
            return wo.getLastCompleteDateUtc();
        }
    }
}

/*
 * Extends the base list-row binder with start date, due date and assignee lines for a
 * WoListItemData. fillItemView first lets the base class fill the shared fields. It then builds
 * localized LS strings for the dates, colors the on-site-by and due-by texts through the SLA color
 * helpers, and composes an assignee line from the assignment state. The static getColoredDate
 * overloads color a date string by comparing a server UTC time with the context's current server
 * time, and they do so only for non-terminal statuses. Both fill methods use the three extra views
 * without null checks.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.view.View;
import android.widget.TextView;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.ui.wo.sla.DueByDateColorHelper;
import com.mibetro.corrigonet.ui.wo.sla.OnSiteByDateColorHelper;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

/*
 * WO list item ViewHolder pattern implementation.
 */
public class LegacyWoListItemHelper extends LegacyBaseWoListItemHelper {
    private final TextView _startDateField;
    private final TextView _dueDateField;
    private final TextView _assigneeField;

    public LegacyWoListItemHelper(View view) {
        super(view);
        _startDateField = (TextView) view.findViewById(R.id.wo_list_item_start_date);
        _dueDateField = (TextView) view.findViewById(R.id.wo_list_item_due_date);
        _assigneeField = (TextView) view.findViewById(R.id.wo_list_item_assignee);
    }

    private static CharSequence getColoredDate(BaseContext appContext, int stringResId, WorkOrder.Status status,
                                               long dateLocal, long dateServer) {
        // dateLocal only supplies the displayed relative text, while dateServer drives the
        // coloring. A dateServer of 0 means no server time, so the text comes back uncolored.
        LS sourceString = LS.fromResId(stringResId, appContext.getString(DateTools.formatDateTimeRelative(dateLocal)));
        if (dateServer == 0) {
            return appContext.getString(sourceString);
        }
        return getColoredDate(appContext, sourceString, status, dateServer);
    }

    /**
     * Non-terminal past-due times get the first color and times inside the upcoming window get the
     * second. Terminal statuses and later times return plain text. For example, with server time
     * T, a value of T-1 takes the first branch and T+1 takes the second. T+172800000 falls through
     * uncolored because the comparison is strict.
     */
    public static CharSequence getColoredDate(
            BaseContext appContext, LS sourceString, WorkOrder.Status status, long serverDateTime) {

        if (status.isTerminal() == false) {
            if (serverDateTime < appContext.currentServerUtcTime()) {
                return StringTools.getColoredText(appContext, sourceString, -2097152);
            } else if (serverDateTime < appContext.currentServerUtcTime() + 172800000L) {
                // Due within the next two days
                return StringTools.getColoredText(appContext, sourceString, -688089);
            }
        }
        return appContext.getString(sourceString);
    }

    public void fillItemView(BaseContext context, WoListItemData data) {
        super.fillItemView(context, data);

        // Both date rows share one visibility flag. If any of the start, on-site-by or due dates
        // is positive, both rows are shown, even when one of them is 0.
        boolean hasDates = data.getStartDate() > 0 || data.getOnSiteByDate() > 0 || data.getDueDate() > 0;
        LS onSiteByLocalString = LS.fromResId(R.string.wo_onSiteBy, DateTools.formatDateTimeRelative(data.getOnSiteByDate()));
        CharSequence onSiteBySlaString = new OnSiteByDateColorHelper(context, data.getStatus(), data.getOnSiteByDateUtc(), data.getFirstStartDateUtc()).getColoredText(onSiteByLocalString);
        // A start date of 0 means no start was requested, so the start row shows the SLA-colored
        // on-site-by text instead. Otherwise it shows the requested start date uncolored.
        boolean isStartDateEmpty = data.getStartDate() == 0;
        CharSequence startDateString;
        if (isStartDateEmpty) {
            startDateString = onSiteBySlaString;
        } else {
            LS startDateLocalString = LS.fromResId(R.string.wo_requestedStartDate, DateTools.formatDateTimeRelative(data.getStartDateString()));
            startDateString = context.getString(startDateLocalString);
        }
        _startDateField.setText(startDateString);

        LS dueByLocalString = LS.fromResId(R.string.wo_dueBy, DateTools.formatDateTimeRelative(data.getDueDate()));
        // The due-by color is decided by DueByDateColorHelper from the status, the due UTC time
        // and the last completion time. The row shows that result even when no due date is set, as
        // long as hasDates is true.
        CharSequence dueBySlaString = new DueByDateColorHelper(context, data.getStatus(), data.getDueDateUtc(), data.getLastCompleteDateUtc()).getColoredText(dueByLocalString);
        _dueDateField.setText(dueBySlaString);

        _startDateField.setVisibility(hasDates ? View.VISIBLE : View.GONE);
        _dueDateField.setVisibility(hasDates ? View.VISIBLE : View.GONE);

        // The responsible part is either the unassigned label or the employee name. When a
        // provider is assigned, it is wrapped in a vendor-assigned or pending-assignment template
        // chosen by isSentToProvider, and the result is then nested inside the assignee prefix.
        LS responsibleText;
        if (data.isUnassigned()) {
            responsibleText = LS.fromResId(R.string.label_unassigned);
        } else {
            responsibleText = LS.fromString(data.getEmployeeName());
        }
        if (data.isAssignedToProvider()) {
            responsibleText = LS.fromResId(data.isSentToProvider() ? R.string.wo_assignedToVendorWithBoldName : R.string.wo_pendingAssignmentWithBoldName, responsibleText);
        }
        _assigneeField.setText(context.getString(LS.fromResId(R.string.label_assigneePrefix, responsibleText)));
        // Visibility depends only on isHideEmployeeLegacy, so the text is still set when the view
        // is hidden.
        _assigneeField.setVisibility(data.isHideEmployeeLegacy() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void fillWoNumberOnlyItemView(CharSequence woNumber) {
        super.fillWoNumberOnlyItemView(woNumber);
        // Hides the subclass rows after the base class hides its own, so only the number stays
        // visible.
        _startDateField.setVisibility(View.GONE);
        _dueDateField.setVisibility(View.GONE);
        _assigneeField.setVisibility(View.GONE);
    }
}

/*
 * Shows the approvers of one proposal as a list, using the list and proposal handling from
 * BaseApproverListActivity. Each row gets a title made of step number and approver name, an action
 * line chosen by approver status, and an optional comment. Tapping a row opens that approver's
 * details.
 */
package com.mibetro.corrigonet.ui.proposals;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.enterprise.R;

public class ViewApproverListActivity extends BaseApproverListActivity {

    public static void show(MibetroUiContext context, Proposal proposal) {
        show(context, ViewApproverListActivity.class, proposal);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false, so the row is not added to parent here.
        return inflater.inflate(R.layout.approver_list_item, parent, /*attachToRoot=*/false);
    }

    @Override
    public void fillItemView(View view, Approver approver, int position) {
        TextView titleTV = (TextView) view.findViewById(R.id.approver_item_title);
        TextView actionTV = (TextView) view.findViewById(R.id.approver_item_action);
        TextView commentTV = (TextView) view.findViewById(R.id.approver_item_comment);

        titleTV.setText(getString(LS.fromResId(R.string.approver_item_pattern, LS.formatInteger(approver.getStepNumber()), approver.getDisplayableName())));

        ApproverStatus approverStatus = approver.getApproverStatus();
        ApproverResponse approverResponse = approver.getApproverResponse();

        LS action;
        // Current and pending approvers show the time remaining, Skipped shows the status name,
        // and every other status shows the response and, if present, the last action time.
        switch (approverStatus) {
            case CurrentApprover:
            case Pending:
                // A remaining time of 0 shows the "soon" string instead of a zero-length duration.
                LS remaining = approver.getTimeRemaining() == 0
                        ? LS.fromResId(R.string.proposal_time_remaining_soon)
                        : DateTools.formatDurationUnrolled(approver.getTimeRemaining());
                action = LS.fromResId(R.string.approver_time_remaining_pattern, remaining);
                break;
            case Skipped:
                action = approverStatus.getDisplayableName();
                break;
            default:
                // A response of None gives empty text. For example, an approver with no response
                // and no action date ends with an empty action, which hides actionTV below.
                if (approverResponse == ApproverResponse.None) {
                    action = LS.EMPTY_STRING;
                } else {
                    action = approverResponse.getDisplayableName();
                }
                // A date of 0 or less counts as no action yet, so no separator and no date are
                // appended.
                if (approver.getLastActionDate() > 0) {
                    action = LS.concat(action, LS.fromString(" - "), DateTools.formatDateTime((approver.getLastActionDate())));
                }
        }

        actionTV.setText(getString(action));
        actionTV.setVisibility(StringTools.isEmpty(this, action) ? View.GONE : View.VISIBLE);
        // Only the current approver's title and action line are drawn bold.
        int textStyle = ApproverStatus.CurrentApprover == approverStatus ? Typeface.BOLD : Typeface.NORMAL;
        titleTV.setTypeface(Typeface.create(titleTV.getTypeface(), textStyle));
        actionTV.setTypeface(Typeface.create(titleTV.getTypeface(), textStyle));

        commentTV.setText(approver.getComment());
        commentTV.setVisibility(StringTools.isEmpty(approver.getComment()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(Approver approver, int position) {
        ApproverDetailsActivity.show(this, getProposal().getWoServerId(), approver.getActorType(),
                approver.getStringValue(), approver.getServerId());
    }
}

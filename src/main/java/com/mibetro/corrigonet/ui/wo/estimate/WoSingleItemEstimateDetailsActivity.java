/*
 * Shows a read-only view of a work order's single-item estimate: its status, who acted on it,
 * rejection reason, amount and comment. onFillUI reads the work order from the WODataHolder and
 * sets each row's label, value and visibility, hiding rows that do not apply to the current
 * estimate state.
 */
package com.mibetro.corrigonet.ui.wo.estimate;

import android.content.Intent;
import android.view.View;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.ActivityWithDataSource;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.ui.wo.WODataHolder;
import com.mibetro.corrigonet.ui.wo.WODataSource;
import com.mibetro.corrigonet.wo.EstimateState;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

public class WoSingleItemEstimateDetailsActivity extends ActivityWithDataSource<WODataSource, WODataHolder> {
    private HorizontalLabelValueLayout _statusField;
    private HorizontalLabelValueLayout _statusByField;
    private HorizontalLabelValueLayout _statusCommentField;
    private HorizontalLabelValueLayout _amountField;
    private HorizontalLabelValueLayout _descrField;

    @Override
    public TitleProvider<? super WODataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131821980);
    }

    @Override
    public WODataSource createDataSource(Intent intent) {
        return new WODataSource(intent);
    }

    @Override
    public void createUI() {
        setContentView(R.layout.wo_estimate_details);
        _statusField = (HorizontalLabelValueLayout) findViewById(R.id.estimate_status);
        _statusByField = (HorizontalLabelValueLayout) findViewById(R.id.estimate_status_by);
        _statusCommentField = (HorizontalLabelValueLayout) findViewById(R.id.estimate_status_comment);
        _amountField = (HorizontalLabelValueLayout) findViewById(R.id.estimate_amount);
        _descrField = (HorizontalLabelValueLayout) findViewById(R.id.estimate_details);
    }

    @Override
    public void onFillUI(WODataHolder dataHolder) {
        super.onFillUI(dataHolder);
        final WorkOrder wo = dataHolder.getWorkOrder();
        _statusByField.setLabel(2131821961);
        _statusField.setLabel(2131821961);
        _statusField.setValue(wo.getEstimateState().getDisplayableName());
        // True only for Approved; picks which label the status-by row gets.
        final boolean approvedOrRejected = wo.getEstimateState() == EstimateState.Approved;
        // True for Rejected, or for Requested with a contact name; this alone decides whether the
        // reject reason row appears.
        final boolean rejectedOrRejectingSuspended = wo.getEstimateState() == EstimateState.Rejected
                || (wo.getEstimateState() == EstimateState.Requested && !StringTools.isEmpty(wo.getEstimateContactName()));
        // Reset to GONE on each fill, so a refresh after a state change hides a row the new state
        // does not need.
        _statusByField.setVisibility(View.GONE);
        if (approvedOrRejected || rejectedOrRejectingSuspended) {
            _statusByField.setVisibility(View.VISIBLE);
            _statusByField.setLabel(approvedOrRejected ? 2131821955
                    : 2131821965);
            _statusByField.setValue(wo.getEstimateContactName());
        }
        _statusCommentField.setVisibility(View.GONE);
        if (rejectedOrRejectingSuspended) {
            _statusCommentField.setVisibility(View.VISIBLE);
            _statusCommentField.setValue(wo.getEstimateRejectReason());
            _statusCommentField.setLabel(2131821966);
        }
        // The amount shows for Approved, WaitingForApproval, Rejected and Recalled, and for
        // Requested only once an amount exists; other states hide the row even though its value is
        // still set below.
        final boolean showAmount = wo.getEstimateState() == EstimateState.Approved ||
                wo.getEstimateState() == EstimateState.WaitingForApproval ||
                wo.getEstimateState() == EstimateState.Rejected ||
                wo.getEstimateState() == EstimateState.Recalled
                || (wo.getEstimateState() == EstimateState.Requested && wo.getEstimateAmount() != null);
        _amountField.setVisibility(showAmount ? View.VISIBLE : View.GONE);
        _amountField.setLabel(2131821958);
        _amountField.setValue(LS.formatMoney(wo.getEstimateAmount(), wo.getCurrencyContext()));
        // The comment row shows only when the estimate comment is not empty.
        _descrField.setVisibility(StringTools.isEmpty(wo.getEstimateComment()) ? View.GONE : View.VISIBLE);
        _descrField.setLabel(2131821959);
        _descrField.setValue(wo.getEstimateComment());
    }
}

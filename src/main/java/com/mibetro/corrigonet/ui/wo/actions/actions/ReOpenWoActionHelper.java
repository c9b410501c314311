/*
 * Guards the reopen action. When strict financial restrictions are on, a cancelled or completed
 * order whose costs or vendor invoice status are read-only gets only a restriction warning;
 * otherwise the normal reason flow in ReasonWoActionHelper runs.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.wo.WorkOrder;

public class ReOpenWoActionHelper<ActivityT extends MibetroUiContext & WorkOrderUiContext> extends ReasonWoActionHelper<ActivityT> {
	public ReOpenWoActionHelper(ActivityT activity, ReasonWoActionDataHolder dataHolder) {
		super(activity, dataHolder);
	}

	@Override
	public void startAction() {
		WorkOrder order = getActivity().getExistingWorkOrder();
		StaticDataManager staticDataManager = getActivity().getMibetroContext().getStaticData();
		boolean isChangeCostViolated = getActivity().getMibetroContext().getWorkflowSettings().isStrictFinancialRestrictions() &&
				(WorkOrder.Status.CANCELLED == order.getStatus() || WorkOrder.Status.COMPLETED == order.getStatus());
		// For example, strict restrictions on, status COMPLETED, editable costs but a read-only
		// invoice status gives the warning; with strict restrictions off, the reason flow always
		// runs.
		if (isChangeCostViolated && (order.isCostsReadOnly(staticDataManager) ||
				staticDataManager.isVendorInvoiceStatusReadOnly(order.getVendorInvoiceStatusId()))) {
			getActivity().warning(R.string.wo_action_restricted);
		} else {
			super.startAction();
		}
	}
}

/*
 * Picks up a work order, but first asks the user to confirm when the estimate is pending, or when
 * a manager picks up an order they are not assigned to. Each warning is an OK/Cancel dialog whose
 * confirm action, OnConfirmPickupAction, marks that warning as accepted in the shared data holder
 * and calls startAction again on a new helper. The checks then rerun, so the next warning can
 * fire. When no warning remains, the pickup runs as a SimpleWoAction inside an async task.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.wo.WorkOrder;

public class PickupWoActionHelper<ActivityT extends MibetroUiContext & WorkOrderUiContext> extends
        BaseWoActionHelper<ActivityT, PickupWoActionHelper<ActivityT>, PickupWoActionDataHolder<ActivityT>> {

    public PickupWoActionHelper(ActivityT activityt, PickupWoActionDataHolder<ActivityT> actionDataHolder) {
        super(activityt, actionDataHolder);
    }

    /**
     * @param workOrder
     * @return warning string for localized int
     */
    private static LS generatePickupWarningString(Session session, WorkOrder workOrder) {
    	// Unassigned orders and the fallback case both get the negative warning text; only an
    	// order that has been sent to a provider gets the inactive-provider text.
    	if (workOrder.isUnassigned()) {
    		return LS.fromResId(R.string.pickup_negative_warning_string);
    	}

        if (workOrder.isSentToProvider())
            return LS.fromResId(R.string.pickup_inactive_provider_warning_string);

        return LS.fromResId(R.string.pickup_negative_warning_string);
    }

    @Override
    public void startAction() {
        WorkOrder workOrder = getActivity().getExistingWorkOrder();
        // check Work Order Estimate if state is pending
        if (workOrder.getEstimateState().isPending()) {
        	// add parameter to action - that means that user confirmed !
        	if ( !getActionDataHolder().isPickupWithPendingEstimateConfirmed()  )
            {
                // While the estimate is pending and unconfirmed, the dialog is shown and the
                // method returns, so the assignment check cannot run in the same pass.
                OnConfirmPickupAction<ActivityT> onConfirmAction = new OnConfirmPickupAction<ActivityT>(getActionDataHolder(), OnConfirmPickupAction.ConfirmationType.ESTIMATE);
                OkDialog warningDialog = new OkCancelDialog<ActivityT>(
                    R.string.pickup_title, LS.fromResId(R.string.pickup_estimate_pending_warning_string), onConfirmAction
                );
                warningDialog.setOkName(R.string.continue_button_string);
                getActivity().showDialog(warningDialog);
                return;
        	}
        }
        // check pickup only if workOrder is not assigned
        if (workOrder.isPrimaryOrSecondaryAssignee() == false)
        {
        	// Reached when the user is neither primary nor secondary assignee; without manager
        	// permission the flow falls through to the pickup with no dialog.
        	Session session = getActivity().getMibetroContext().getSession();
        	// check pickup warning only if user have manageWo permission
        	// add parameter to action - that means that user confirmed !
        	if ( session.hasManagerPermission() &&
        		 !getActionDataHolder().isPickupAssignmentConfirmed() )
            {
                OnConfirmPickupAction<ActivityT> onConfirmAction = new OnConfirmPickupAction<ActivityT>(getActionDataHolder(), OnConfirmPickupAction.ConfirmationType.ASSIGNMENT);
                // build message dialog string according to Work Order
                OkDialog warningDialog = new OkCancelDialog<ActivityT>(R.string.pickup_title,
                    generatePickupWarningString(getActivity().getMibetroContext().getSession(),workOrder), onConfirmAction);
                // The OK button is labelled with the action's own name, unlike the estimate
                // dialog, which uses the continue label.
                warningDialog.setOkName(getActionDataHolder().getAction().getDisplayableName());
                getActivity().showDialog(warningDialog);
                return;
        	}
        }
        // Reached only when each warning is either confirmed or does not apply. For example, a
        // pending estimate plus a manager who is not assigned shows two dialogs and reaches this
        // call on the third pass.
        explicitlyStartAction();
    }

    private void explicitlyStartAction() {
        getActivity().executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dataSourceLoadingContext) throws Exception {
                // The work order is read from the activity when the background job runs, not when
                // the task is created.
                return new SimpleWoAction(getActionDataHolder()).executeAction(PickupWoActionHelper.this.getActivity(), PickupWoActionHelper.this.getActivity().getExistingWorkOrder());
            }
        });
    }

    public static class OnConfirmPickupAction<ActivityT extends MibetroUiContext & WorkOrderUiContext>
            extends SimpleActivityAction<ActivityT> {
    	private final PickupWoActionDataHolder<ActivityT> _actionDataHolder;
    	private final ConfirmationType _confirmationType;

		public enum ConfirmationType {
    		ASSIGNMENT,
    		ESTIMATE
    	}

        public OnConfirmPickupAction(PickupWoActionDataHolder<ActivityT> actionDataHolder, ConfirmationType confirmationType) {
    		_actionDataHolder = actionDataHolder;
    		_confirmationType = confirmationType;
    	}
    	
    	public OnConfirmPickupAction(ParcelReader reader) {
            super(reader);
            _actionDataHolder = reader.readMibetroParcelable();
    		_confirmationType = (ConfirmationType) reader.readSerializable();
    	}
    	
    	public void writeToParcel(ParcelWriter writer) {
    		super.writeToParcel(writer);
    		writer.writeMibetroParcelable(_actionDataHolder);
    		writer.writeSerializable(_confirmationType);
    	}
    	
		@Override
		public void onAction(ActivityT activityt) {
			// Sets only the flag for this dialog's warning; the other flag keeps its value, so an
			// earlier confirmation is not asked for again.
			switch (_confirmationType) {
				case ASSIGNMENT:
					_actionDataHolder.setPickupAssignmentConfirmed(true);
					break;
				case ESTIMATE:
					_actionDataHolder.setPickupWithPendingEstimateConfirmed(true);
					break;
			}
			// A new helper is built from the updated holder and startAction is rerun, so every
			// check is evaluated again with the new flag.
			PickupWoActionHelper<ActivityT> helper = _actionDataHolder.createHelper(activityt);
			helper.startAction();
		}
    }
}

/*
 * Runs the check-in flow for a work order. startAction builds a CheckList whose final action is
 * ExecuteCheckInAction, adds a second-checked-in check only for the CHECK_IN action, and starts
 * the checks on the activity. When ExecuteCheckInAction is invoked, it rebuilds a helper from its
 * stored data holder and calls explicitlyStartAction on it.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.ui.checks.AllChecksPassedAction;
import com.mibetro.corrigonet.ui.checks.CheckList;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.actions.actions.checks.SecondCheckedInWoCheck;

public class CheckInWoActionHelper<ActivityT extends MibetroUiContext & WorkOrderUiContext> extends SimpleWoActionHelper<ActivityT> {
	public CheckInWoActionHelper(ActivityT activityt, SimpleWoActionDataHolder<ActivityT> actionDataHolder) {
		super(activityt, actionDataHolder);
	}


	@Override
	public void startAction() {
		CheckList<ActivityT> checks = new CheckList<ActivityT>(new ExecuteCheckInAction<ActivityT>(getActionDataHolder()));
		// Only the CHECK_IN action gets SecondCheckedInWoCheck; any other action that reaches this
		// helper starts a list with no checks added here.
		if (getActionDataHolder().getAction() == Action.CHECK_IN) {
			checks.addCheck(new SecondCheckedInWoCheck<ActivityT>());
		}
		checks.startChecks(getActivity());
	}

	public static class ExecuteCheckInAction<ActivityT extends MibetroUiContext & WorkOrderUiContext>
			extends AllChecksPassedAction<ActivityT> {
		private final SimpleWoActionDataHolder<ActivityT> _actionDataHolder;

		public ExecuteCheckInAction(SimpleWoActionDataHolder<ActivityT> actionDataHolder) {
			_actionDataHolder = actionDataHolder;
		}

		/**
		 * Must read in the same order that writeToParcel writes: superclass state first, then the
		 * data holder.
		 */
		public ExecuteCheckInAction(ParcelReader reader) {
			super(reader);
			_actionDataHolder = reader.readMibetroParcelable();
		}

		@Override
		public void writeToParcel(ParcelWriter writer) {
			super.writeToParcel(writer);
			writer.writeMibetroParcelable(_actionDataHolder);
		}

		@Override
		public void onAction(ActivityT activityt, CheckList<ActivityT> checks) {
			// The helper is built from the data holder and the activity passed in at this point,
			// because only the data holder is kept in the parcel, not a helper.
			SimpleWoActionHelper<ActivityT> helper = _actionDataHolder.createHelper(activityt);
			helper.explicitlyStartAction();
		}
	}
}

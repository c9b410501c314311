/*
 * Executes the reason-based work order actions (start, reopen, on hold, set flag, cancel) through
 * the action service, then returns a UI action that applies ReturnAfterActionNavigation. That
 * navigation counts the work order details screens and the flag list as targets and does no
 * forward navigation of its own. The reason id and comment travel in the parcel after the base
 * action data.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.action.ActionService;
import com.mibetro.corrigonet.ui.wo.FlagListActivity;
import com.mibetro.corrigonet.ui.wo.details.LegacyWoDetailsActivity;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsFragment;
import com.mibetro.corrigonet.wo.WorkOrder;

public class ReasonWoAction extends BaseWoAction {

    /**
     * Has no fields, so the parcel constructor reads nothing and writeToParcel writes nothing;
     * both must change together if state is ever added.
     */
    public static class ReturnAfterActionNavigation implements CompoundNavigation {

    	public ReturnAfterActionNavigation() {
    	}

    	public ReturnAfterActionNavigation(ParcelReader reader) {
		}

		@Override
		public boolean isTargetUiContext(MibetroUiContext activity) {
			return activity instanceof WoDetailsFragment
                    || activity instanceof LegacyWoDetailsActivity
					|| activity instanceof FlagListActivity;
		}

		@Override
		public NavigationKind doForwardNavigation(MibetroUiContext activityContext) {
			return NavigationKind.NoNavigation;
		}

		@Override
		public void writeToParcel(ParcelWriter writer) {
		}
	}

    private final int _reasonId;

    private final String _comment;

    public ReasonWoAction(BaseWoActionDataHolder<?, ?, ?> actionDataHolder, String comment) {
        // Uses 0 as the reason id when none is given; START and REOPEN do not pass the reason id
        // to the service in any case.
        this(actionDataHolder, 0, comment);
    }

    public ReasonWoAction(BaseWoActionDataHolder<?, ?, ?> actionDataHolder, int reasonId, String comment) {
        super(actionDataHolder);
        _reasonId = reasonId;
        _comment = comment;
    }

    /**
     * Reads in writeToParcel's order: base state, then reason id, then comment.
     */
    public ReasonWoAction(ParcelReader reader) {
        super(reader);
        _reasonId = reader.readInt();
        _comment = reader.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeInt(_reasonId);
        writer.writeString(_comment);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> explicitlyExecuteAction(final MibetroUiContext uiContext, WorkOrder workOrder) throws Exception {
		ActionService actionService = createActionService(uiContext.getMibetroContext());
		StorageId storageId = workOrder.getStorageId();
		// Any action not listed here calls no service method but still returns the navigation
		// below.
		switch (getAction()) {
		    case START:
		        actionService.start(storageId, _comment);
			    break;

		    case REOPEN:
			    actionService.reOpen(storageId, _comment);
			    break;

		    case ONHOLD:
			    actionService.onHold(storageId, _reasonId, _comment);
			    break;

		    case SET_FLAG:
			    actionService.setFlag(storageId, _reasonId, _comment);
			    break;

		    case CANCEL:
			    actionService.cancel(storageId, _reasonId, _comment);
			    break;
		}

		// The navigation is built only after the service call, so an exception from the service
		// skips it and propagates out of this method.
		return new DelegatedUIAction<MibetroUiContext>() {
			@Override
			public void showUI(MibetroUiContext activityContext) {
				activityContext.applyCompoundNavigation(new ReturnAfterActionNavigation());
			}
		};
    }
}

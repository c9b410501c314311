/*
 * Prepares the complete action. startAction looks up the community settings for the work order's
 * community; if they are found, it builds a CheckList of procedures and disposition checks, plus a
 * work plan children check when work plans are on in the session. The list's final action is
 * ShowCompleteActivity, which opens CompleteWOActivity with the work order's storage id and the
 * data holder as intent extras.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.ui.checks.AllChecksPassedAction;
import com.mibetro.corrigonet.ui.checks.CheckList;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.actions.CompleteWOActivity;
import com.mibetro.corrigonet.ui.wo.actions.actions.checks.DispositionCheck;
import com.mibetro.corrigonet.ui.wo.actions.actions.checks.ProceduresCheck;
import com.mibetro.corrigonet.ui.wo.actions.actions.checks.WorkPlanChildrenCheck;
import com.mibetro.corrigonet.wo.CommunityLevelSettings;
import com.mibetro.corrigonet.wo.WorkOrder;

import timber.log.Timber;

/**
 * Class to implement Complete action; this class performs checks
 * before showing the complete screen.
 */
public class CompleteWoActionHelper<ActivityT extends MibetroUiContext & WorkOrderUiContext> extends BaseWoActionHelper<ActivityT,
        CompleteWoActionHelper<ActivityT>, CompleteWoActionDataHolder<ActivityT>> {
	private static final String TAG = CompleteWoActionHelper.class.getSimpleName();

    public CompleteWoActionHelper(ActivityT activityt, CompleteWoActionDataHolder<ActivityT> dataHolder) {
        super(activityt, dataHolder);
    }

    public static class ShowCompleteActivity<ActivityT extends MibetroUiContext & WorkOrderUiContext> extends
	AllChecksPassedAction<ActivityT> {
        private final CompleteWoActionDataHolder<ActivityT> _dataHolder;

        public ShowCompleteActivity(CompleteWoActionDataHolder<ActivityT> dataHolder) {
            _dataHolder = dataHolder;
        }

        private ShowCompleteActivity(ParcelReader reader) {
            super(reader);
            // The cast is unchecked because the parcel yields a plain MibetroParcelable and
            // generics are erased. Must read in writeToParcel's order: superclass state, then the
            // holder.
            _dataHolder = (CompleteWoActionDataHolder<ActivityT>) reader.readMibetroParcelable();
	}

	@Override
        public void writeToParcel(ParcelWriter writer) {
	    super.writeToParcel(writer);
	    writer.writeMibetroParcelable(_dataHolder);
	}

	@Override
	public void onAction(ActivityT context, CheckList<ActivityT> checkList) {
        Intent localIntent = context.createIntent(CompleteWOActivity.class);
        IntentHelper.putWoId(localIntent, context.getExistingWorkOrder().getStorageId());
        // The holder is stored under the key actionDataHolder; whatever reads it back from the
        // intent must use the same key.
        IntentHelper.putExtra(localIntent, "actionDataHolder", _dataHolder);
        context.startActivity(localIntent);
	}
    }

	@Override
        public void startAction() {
        MibetroContext mibetroContext = getActivity().getMibetroContext();
        Session session = mibetroContext.getSession();
        WorkOrder workOrder = getActivity().getExistingWorkOrder();
        // This community id selects the settings that every check below is built with.
        int communityId = workOrder.getCommunityId();
        CommunityLevelSettings communitySettings = mibetroContext.getWorkOrderManager().getCommunitySettings(communityId);
        // Without community settings none of the checks can be built, so the user gets an error
        // naming the community id and no check list is started.
        if (communitySettings == null) {
            Timber.e("At WO Complete there is no Community Settings for " + communityId + " for WO " + workOrder);
            getActivity().error(LS.fromResId(R.string.communityId_notFound, LS.formatInteger(communityId)));
            return;
        }
        CheckList<ActivityT> baseCheckList = new CheckList<ActivityT>(new ShowCompleteActivity<ActivityT>(getActionDataHolder()));

		// add check for procedures completeness
		baseCheckList.addCheck(new ProceduresCheck<ActivityT>(workOrder, communitySettings));
		// add check for disposition completeness
		baseCheckList.addCheck(new DispositionCheck<ActivityT>(workOrder, mibetroContext.getStaticData(), communitySettings));
		// add check for child work plan works
		if (session.isWorkPlans())
			baseCheckList.addCheck(new WorkPlanChildrenCheck<ActivityT>(mibetroContext.getWorkOrderManager(), workOrder,
                    communitySettings));
		baseCheckList.startChecks(getActivity());
	}

}

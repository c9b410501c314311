/*
 * Lets the user pick a priority from static data in the new work order wizard and records the
 * chosen priority's server id on the wizard's work-order holder. When the workflow settings ask
 * for SLA recalculation, the result handler sends an online calculation message built from the
 * updated holder. It then copies the returned due, on-site-by and acknowledge-by dates back onto
 * the holder before handing it to the parent handler.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.CalculateNewWoValuesMessage;
import com.mibetro.corrigonet.newwo.CalculatedWoValues;
import com.mibetro.corrigonet.newwo.WoDataHolder;
import com.mibetro.corrigonet.staticdata.Priority;

public class PriorityStep extends BaseStaticDataStep<Priority, WoDataHolder> {

	public PriorityStep() {
		super(Priority.class);
	}

	private PriorityStep(ParcelReader reader) {
		super(reader);
	}

	@Override
	public TitleProvider<? super NonParcelableListDataHolder<Priority>> getTitleProvider() {
		return StaticTitleProvider.fromResId(R.string.create_wo_select_priority_title);
	}

	@Override
	public LS getSearchFilterHint() {
		return LS.fromResId(R.string.create_wo_select_priority_filter_hint);
	}

	public static class ResultHandler extends AbstractStepResultHandler<WoDataHolder, Priority> {

		public ResultHandler() {
		}

		private ResultHandler(ParcelReader reader) {
			super(reader);
		}

		/**
		 * The priority id is stored before the recalculation so the message built from the holder
		 * carries the new choice. The three dates are overwritten only when recalculation is
		 * enabled; otherwise the holder keeps whatever dates it already had.
		 */
		@Override
		public DelegatedUIAction<MibetroUiContext> handleResult(
		  DataSourceLoadingContext context, Priority priority, boolean hasFollowingSteps) throws Exception {
			WoDataHolder holder = getWizardData();
			holder.setPriorityId(priority.getServerId());

			if (context.getWorkflowSettings().isReCalculateSLA()) {
				CalculatedWoValues values = getCalculatedWoValues(context, holder);
				holder.setDueDate(values.getDueDate());
				holder.setOnSiteByDate(values.getOnSiteByDate());
				holder.setAcknowledgeByDate(values.getAcknowledgeByDate());
			}

			// Control returns to the parent handler with the same holder, so this step never picks
			// the following step itself.
			return getParentHandler().handleResult(context, holder, hasFollowingSteps);
		}

		/**
		 * The result is read from the same message object after sendMessageOnline returns. If the
		 * send throws, the exception leaves handleResult with the priority id already stored and
		 * the dates untouched.
		 */
		private CalculatedWoValues getCalculatedWoValues(DataSourceLoadingContext context, WoDataHolder holder) throws Exception {
			CalculateNewWoValuesMessage message = new CalculateNewWoValuesMessage(holder, true);
			context.sendMessageOnline(message);
			return message.getCalculatedWoValues();
		}
	}
}

/*
 * Shows the vendor NTE screen seeded with the wizard's current vendor NTE value. The result
 * handler copies the NTE from the screen's holder onto the work-order holder and then returns
 * control to the parent handler. start loads nothing; it only defers showing the activity.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.WoDataHolder;
import com.mibetro.corrigonet.ui.newwo.VendorNteActivity;
import com.mibetro.corrigonet.ui.wo.BaseNteActivity;

public class VendorNteStep extends AbstractStep<WoDataHolder, BaseNteActivity.NteDataHolder> {

	public VendorNteStep() {
	}

	private VendorNteStep(ParcelReader reader) {
		super(reader);
	}

	@Override
	public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
		return new DelegatedUIAction<MibetroUiContext>() {
			@Override
			public void showUI(MibetroUiContext uiContext) {
				// getWizardData is read when the UI is shown, not when start runs, so the screen
				// gets the holder's value at that moment.
				VendorNteActivity.show(uiContext, getWizardData().getVendorNte(), VendorNteStep.this);
			}
		};
	}

	public static class ResultHandler extends AbstractStepResultHandler<WoDataHolder, BaseNteActivity.NteDataHolder> {

		public ResultHandler() {
		}

		private ResultHandler(ParcelReader reader) {
			super(reader);
		}

		/**
		 * Only the NTE is taken from the returned holder. The same work-order holder then flows on
		 * to the parent handler.
		 */
		@Override
		public DelegatedUIAction<MibetroUiContext> handleResult(
		  DataSourceLoadingContext context, BaseNteActivity.NteDataHolder holder, boolean hasFollowingSteps) throws Exception {
			WoDataHolder woHolder = getWizardData();
			woHolder.setVendorNte(holder.getNte());
			return getParentHandler().handleResult(context, woHolder, hasFollowingSteps);
		}
	}
}

/*
 * Shows the warranty screen with the whole wizard holder. The result handler then writes the
 * vendor NTE and the warranty-possible value from the screen's result onto the work-order holder
 * and returns control to the parent handler.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.WoDataHolder;
import com.mibetro.corrigonet.ui.newwo.WarrantyActivity;
import com.mibetro.corrigonet.ui.wo.BaseWarrantyActivity;

public class WarrantyStep extends AbstractStep<WoDataHolder, BaseWarrantyActivity.WarrantyDataHolder> {

	public WarrantyStep() {
	}

	private WarrantyStep(ParcelReader reader) {
		super(reader);
	}

	@Override
	public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
		return new DelegatedUIAction<MibetroUiContext>() {
			@Override
			public void showUI(MibetroUiContext uiContext) {
				// The full wizard holder is passed to the activity, whereas the vendor NTE step
				// passes only the NTE value.
				WarrantyActivity.show(uiContext, getWizardData(), WarrantyStep.this);
			}
		};
	}

	public static class ResultHandler extends AbstractStepResultHandler<WoDataHolder, BaseWarrantyActivity.WarrantyDataHolder> {

		public ResultHandler() {
		}

		private ResultHandler(ParcelReader reader) {
			super(reader);
		}

		/**
		 * Both fields are overwritten from the screen result. Because the vendor NTE step writes
		 * the same vendor NTE field, whichever of the two steps finishes last wins.
		 */
		@Override
		public DelegatedUIAction<MibetroUiContext> handleResult(
		  DataSourceLoadingContext context, BaseWarrantyActivity.WarrantyDataHolder warrantyDataHolder, boolean hasFollowingSteps) throws Exception {
			WoDataHolder holder = getWizardData();
			holder.setVendorNte(warrantyDataHolder.getVendorNte());
			holder.setWarrantyPossible(warrantyDataHolder.getWarrantyPossible());
			return getParentHandler().handleResult(context, holder, hasFollowingSteps);
		}
	}
}

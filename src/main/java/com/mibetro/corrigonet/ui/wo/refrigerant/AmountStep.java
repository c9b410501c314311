/*
 * Wizard step for the refrigerant transaction amount. Starting it yields a deferred UI action that
 * opens WoRefrigerantAmountActivity with this step. Its ResultHandler passes the resulting data
 * holder straight to the parent handler. Both the wizard data and the result use
 * RefrigerantTransactionDataHolder.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;

public class AmountStep extends AbstractStep<RefrigerantTransactionDataHolder, RefrigerantTransactionDataHolder> {
	public AmountStep() {
	}

	public AmountStep(ParcelReader reader) {
		super(reader);
	}

	@Override
	public DelegatedUIAction<MibetroUiContext> start(final DataSourceLoadingContext context) throws Exception {
		// Nothing is done in the background context; the activity opens only when the action's
		// showUI runs.
		return new DelegatedUIAction<MibetroUiContext>() {
			@Override
			public void showUI(MibetroUiContext context) {
				WoRefrigerantAmountActivity.show(context, AmountStep.this);
			}
		};
	}


	public static class ResultHandler extends AbstractStepResultHandler<RefrigerantTransactionDataHolder, RefrigerantTransactionDataHolder> {
		public ResultHandler() {
		}

		private ResultHandler(ParcelReader reader) {
			super(reader);
		}

		@Override
		public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, RefrigerantTransactionDataHolder resultDataHolder, boolean onAttach) throws Exception {
			// The incoming onAttach flag is dropped, and the parent always receives false.
			return getParentHandler().handleResult(context, resultDataHolder, false);
		}
	}
}

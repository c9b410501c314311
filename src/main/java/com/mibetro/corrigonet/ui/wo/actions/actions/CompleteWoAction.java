/*
 * Completes a work order and then decides where the UI goes next. explicitlyExecuteAction calls
 * the action service's complete with the repair code and comment. It then returns a UI action that
 * navigates back to the work order details or list, either plainly or carrying a
 * StartSignatureWizardAction. When that nested action is shown, it runs an async task whose job
 * starts the signature capture wizard for the order's storage id and customer id.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.ui.wo.signature.SignatureCaptureWizard;
import com.mibetro.corrigonet.wo.WorkOrder;

public class CompleteWoAction extends BaseWoAction {

	public static class StartSignatureWizardAction extends  SimpleDelegatedUIAction<MibetroUiContext> {
		private final StorageId _woStorageId;
		private final int  _customerId;

		public StartSignatureWizardAction(StorageId storageId, int customerId) {
			_woStorageId = storageId;
			_customerId = customerId;
		}

		/**
		 * Reads in the same order that writeToParcel writes: superclass state, then storage id,
		 * then customer id.
		 */
		private StartSignatureWizardAction(ParcelReader reader) {
			super(reader);
			_woStorageId = (StorageId) reader.readSerializable();
			_customerId = reader.readInt();
		}

		@Override
		public void writeToParcel(ParcelWriter writer) {
			super.writeToParcel(writer);
			writer.writeSerializable(_woStorageId);
			writer.writeInt(_customerId);
		}

		@Override
		public void showUI(MibetroUiContext uiContext) {
			uiContext.executeTask(new DelegatedUIActionAsyncTask() {
				@Override
				public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dataSourceLoadingContext)
						throws Exception {
					return SignatureCaptureWizard.startWizard(dataSourceLoadingContext, _woStorageId, _customerId);
				}
			});
		}
	}

	private final int _repairCodeId;

	private final String _comment;

	public CompleteWoAction(BaseWoActionDataHolder<?, ?, ?> actionDataHolder, String comment) {
		// Uses 0 as the repair code id when the caller supplies none.
		this(actionDataHolder, 0, comment);
	}

	public CompleteWoAction(BaseWoActionDataHolder<?, ?, ?> actionDataHolder, int repairCodeId, String comment) {
		super(actionDataHolder);
		_repairCodeId = repairCodeId;
		_comment = comment;
	}

	public CompleteWoAction(ParcelReader reader) {
		super(reader);
		_repairCodeId = reader.readInt();
		_comment = reader.readString();
	}

	@Override
	public void writeToParcel(ParcelWriter writer) {
		super.writeToParcel(writer);
		writer.writeInt(_repairCodeId);
		writer.writeString(_comment);
	}

	@Override
	public DelegatedUIAction<MibetroUiContext> explicitlyExecuteAction(final MibetroUiContext uiContext, final WorkOrder workOrder)
			throws Exception {
		// The completion is submitted before any navigation is built, so the signature prompt
		// below always follows an order that has already been sent to complete.
		createActionService(uiContext.getMibetroContext()).complete(workOrder, _repairCodeId, _comment);
		return new DelegatedUIAction<MibetroUiContext>() {

			@Override
			public void showUI(MibetroUiContext activityContext) {
				// The wizard is chained only when all three conditions hold: the order has a
				// customer (id not 0), it has no signature yet, and the session forces signature
				// capture on complete. For example, customer 42 with no signature and the flag on
				// gets the wizard, while customer 0 only navigates back.
				if (workOrder.getCustomerId() != 0 && !workOrder.hasSignature() &&
						uiContext.getMibetroContext().getSession().isForceSignatureCaptureOnComplete()) {
					activityContext.applyCompoundNavigation(WoDetailsActivity.createBackToWoDetailsOrListNavigation(
							new StartSignatureWizardAction(workOrder.getStorageId(), workOrder.getCustomerId())
					));
				}  else {
					activityContext.applyCompoundNavigation(WoDetailsActivity.createBackToWoDetailsOrListNavigation());
				}
			}
		};
	}
}

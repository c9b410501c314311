/*
 * Moves an asset under a new parent chosen in a wizard. startWizard or startWizardWithWorkZone
 * builds a SelectParentAssetDataHolder and starts this step with WizardResultHandler, and start()
 * runs SelectParentAssetAssetStep on the same holder. When that step returns, WizardResultHandler
 * checks the equipment rule and either shows a validation error or asks for confirmation. On OK,
 * OnConfirmMoveAction sends a MoveAssetMessage online in a background save task and then finishes
 * the UI context with OK.
 */
package com.mibetro.corrigonet.ui.asset.selectparent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.corrigonet.asset.AssetType;
import com.mibetro.corrigonet.asset.MoveAssetMessage;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.steps.BaseAssetStep;
import com.mibetro.corrigonet.staticdata.StaticData;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.ui.wo.AssetDetails;
import com.mibetro.enterprise.R;

public class SelectParentAssetWizard extends AbstractStep<SelectParentAssetDataHolder, SelectParentAssetDataHolder> {
	public SelectParentAssetWizard() {
	}

	private SelectParentAssetWizard(ParcelReader reader) {
		super(reader);
	}

	public static DelegatedUIAction<MibetroUiContext> startWizard(DataSourceLoadingContext context, AssetDetails initialAsset) throws Exception {
		// The session user becomes the employee; with no work zone, browsing starts at the moved
		// asset's parent.
		SelectParentAssetDataHolder wizardData = new SelectParentAssetDataHolder(initialAsset, context.getSession().getUserId());
		return startStep(context, SelectParentAssetWizard.class, WizardResultHandler.class, wizardData, null);
	}

	public static DelegatedUIAction<MibetroUiContext> startWizardWithWorkZone(DataSourceLoadingContext context,
	                                                                          SelectWorkZoneDataHolder wizardData) throws Exception {
		// Entry after a work zone was picked: copies the moved asset and the zone from the
		// work-zone holder, so browsing starts at the zone's asset.
		SelectParentAssetDataHolder newWizardData = new SelectParentAssetDataHolder(wizardData.getInitialAsset(),
				context.getSession().getUserId(), wizardData.getWorkZone());
		return startStep(context, SelectParentAssetWizard.class, WizardResultHandler.class, newWizardData, null);
	}

	@Override
	public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
		// The child step gets this wizard's own holder, so what it records is what
		// WizardResultHandler later receives as result.
		return startChildStep(context, SelectParentAssetAssetStep.class,
				BaseAssetStep.SelectParentAssetResultHandler.class, getWizardData());
	}

	public static class WizardResultHandler extends AbstractStepResultHandler<SelectParentAssetDataHolder, SelectParentAssetDataHolder> {
		public WizardResultHandler() {
		}

		private WizardResultHandler(ParcelReader reader) {
			super(reader);
		}

		@Override
		public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, final SelectParentAssetDataHolder result,
		                                                        boolean backNavigation) throws Exception {
			return new DelegatedUIAction<MibetroUiContext>() {
				@Override
				public void showUI(MibetroUiContext activity) {
					// only equipment may be placed under equipment
					if (AssetType.Equipment == result.getAsset().getAssetModelType() &&
										AssetType.Equipment != result.getInitialAssetType()) {
						// Reached only for a non-equipment asset with an equipment parent; any
						// asset under a non-equipment parent, or equipment under equipment, goes
						// to the confirmation instead. Both type ids are looked up in static data
						// to get names for the message.
						final StaticDataManager cache = activity.getMibetroContext().getStaticData();
						StaticData source = cache.getAssetModelTypeOrUnknown(result.getInitialAssetType().getTypeId());
						StaticData target = cache.getAssetModelTypeOrUnknown(result.getAsset().getAssetModelType().getTypeId());
						activity.showValidationError(LS.fromResId(R.string.wizard_move_asset_validate_fail, source.getDisplayableName(),
								target.getDisplayableName()));
					} else {
						// The confirmation names the moved asset and the new parent; OK runs
						// OnConfirmMoveAction, which holds the whole data holder so it survives
						// parceling.
						OkDialog dialog = new OkCancelDialog<>(R.string.common_prompt_title,
								LS.fromResId(R.string.wizard_move_asset_confirmation, result.getInitialAssetName(),
										result.getAsset().getDisplayableName()), new OnConfirmMoveAction(result));
						// The OK button gets its own label resource instead of the default one.
						dialog.setOkName(R.string.start_wo_ok_button);
						activity.showDialog(dialog);
					}
				}
			};
		}
	}

	public static class OnConfirmMoveAction extends SimpleActivityAction<MibetroUiContext> {
		private final SelectParentAssetDataHolder _wizardData;

		public OnConfirmMoveAction(SelectParentAssetDataHolder wizardData) {
			_wizardData = wizardData;
		}

		/**
		 * Parcel constructor: base state first, then the holder, matching writeToParcel.
		 */
		public OnConfirmMoveAction(ParcelReader reader) {
			super(reader);
			_wizardData = reader.readMibetroParcelable();
		}

		@Override
		public void writeToParcel(ParcelWriter writer) {
			super.writeToParcel(writer);
			writer.writeMibetroParcelable(_wizardData);
		}

		@Override
		public void onAction(MibetroUiContext uiContext) {
			// The online send runs as a SAVE background task rather than directly in the action.
			uiContext.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
				@Override
				public void makeBackgroundJobImpl() throws Exception {
					// Move request: server id of the asset being moved and server id of the chosen
					// parent.
					MoveAssetMessage msg = new MoveAssetMessage(_wizardData.getInitialAssetId(), _wizardData.getAsset().getServerId());
					getContext().getMessageManager().sendMessageOnline(msg);
				}

				@Override
				public void handleResult(MibetroUiContext uiContext) {
					// Runs after the background job; finishing with OK closes the UI context that
					// started the move.
					uiContext.finishWithOk();
				}
			});
		}
	}
}

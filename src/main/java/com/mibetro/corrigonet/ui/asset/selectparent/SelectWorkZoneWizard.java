/*
 * First stage of moving an asset when a work zone is picked before the new parent. startWizard
 * builds a SelectWorkZoneDataHolder for the session user and starts this step, and start() runs
 * SelectWorkZoneStep on that holder. When it returns, WizardResultHandler applies a
 * ShowWorkZoneRoot navigation. Once that navigation reaches an AssetDetailsWithChartsActivity, it
 * starts SelectParentAssetWizard in a background task with the chosen zone.
 */
package com.mibetro.corrigonet.ui.asset.selectparent;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.steps.BaseWorkZoneStep;
import com.mibetro.corrigonet.ui.asset.AssetDetailsWithChartsActivity;
import com.mibetro.corrigonet.ui.wo.AssetDetails;

public class SelectWorkZoneWizard extends AbstractStep<SelectWorkZoneDataHolder, SelectWorkZoneDataHolder> {
	public SelectWorkZoneWizard() {
	}

	private SelectWorkZoneWizard(ParcelReader reader) {
		super(reader);
	}

	public static DelegatedUIAction<MibetroUiContext> startWizard(DataSourceLoadingContext context, AssetDetails initialAsset) throws Exception {
		SelectWorkZoneDataHolder wizardData = new SelectWorkZoneDataHolder(initialAsset, context.getSession().getUserId());
		return startStep(context, SelectWorkZoneWizard.class, WizardResultHandler.class, wizardData, null);
	}

	@Override
	public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
		// The child step receives this wizard's holder, so the zone it records reaches
		// WizardResultHandler.
		return startChildStep(context, SelectWorkZoneStep.class, BaseWorkZoneStep.SelectWorkZoneResultHandler.class, getWizardData());
	}

	public static class WizardResultHandler extends AbstractStepResultHandler<SelectWorkZoneDataHolder, SelectWorkZoneDataHolder> {
		public WizardResultHandler() {
		}

		private WizardResultHandler(ParcelReader reader) {
			super(reader);
		}

		@Override
		public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, final SelectWorkZoneDataHolder wizardData,
		                                                        boolean backNavigation) throws Exception {
			return new DelegatedUIAction<MibetroUiContext>() {
				@Override
				public void showUI(MibetroUiContext uiContext) {
					// Nothing is started here; the holder goes into a parcelable navigation
					// object, and the next stage runs in whichever context ShowWorkZoneRoot
					// accepts.
					uiContext.applyCompoundNavigation(new ShowWorkZoneRoot(wizardData));
				}
			};
		}
	}

	public static class ShowWorkZoneRoot implements CompoundNavigation {
		private final SelectWorkZoneDataHolder _wizardData;

		public ShowWorkZoneRoot(SelectWorkZoneDataHolder wizardData) {
			_wizardData = wizardData;
		}

		private ShowWorkZoneRoot(ParcelReader reader) {
			// Parcel constructor; the holder is the only state.
			_wizardData = reader.readMibetroParcelable();
		}

		@Override
		public void writeToParcel(ParcelWriter writer) {
			writer.writeMibetroParcelable(_wizardData);
		}


		@Override
		public boolean isTargetUiContext(MibetroUiContext ctx) {
			// Exact class comparison, so subclasses of AssetDetailsWithChartsActivity are not
			// targets.
			return ctx.getClass() == AssetDetailsWithChartsActivity.class;
		}

		@Override
		public NavigationKind doForwardNavigation(MibetroUiContext uiContext) {
			// The parent wizard is built off the UI thread from this holder, starting at the
			// chosen zone's asset.
			uiContext.executeTask(new DelegatedUIActionAsyncTask() {
				@Override
				public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
					return SelectParentAssetWizard.startWizardWithWorkZone(context, _wizardData);
				}
			});
			// Reports that the forward step is handled here by the queued task.
			return NavigationKind.ForwardNavigationDone;
		}
	}
}

/*
 * Runs the find-asset wizard. startWizard creates a FindAssetDataHolder for the session user and
 * starts this step with WizardResultHandler, and start then opens FindAssetWorkZoneStep as a child
 * sharing the same holder. When the wizard finishes, the handler returns a UI action that opens
 * the details of the asset stored in the holder.
 */
package com.mibetro.corrigonet.ui.asset.find;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.steps.BaseWorkZoneStep;
import com.mibetro.corrigonet.ui.AssetInfo;
import com.mibetro.corrigonet.ui.asset.AssetDetailsVersionHelper;

public class FindAssetWizard extends AbstractStep<FindAssetDataHolder, FindAssetDataHolder>
{
	public FindAssetWizard()
	{
	}

	private FindAssetWizard(ParcelReader reader)
	{
		super(reader);
	}

	public static DelegatedUIAction<MibetroUiContext> startWizard(DataSourceLoadingContext loadingContext) throws Exception
	{
		return startStep(loadingContext, FindAssetWizard.class, WizardResultHandler.class,
				new FindAssetDataHolder(loadingContext.getSession().getUserId()), null);
	}

	public static class WizardResultHandler extends AbstractStepResultHandler<FindAssetDataHolder, FindAssetDataHolder>
	{
		public WizardResultHandler()
		{
		}

		private WizardResultHandler(ParcelReader reader)
		{
			super(reader);
		}

		@Override
		public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, final FindAssetDataHolder result, boolean forward)
				throws Exception
		{
			return new DelegatedUIAction<MibetroUiContext>()
			{
				@Override
				public void showUI(MibetroUiContext context)
				{
					// The forward flag is not consulted, so the details open in either direction.
					AssetDetailsVersionHelper.showAssetDetails(context, new AssetInfo(result.getAsset()));
				}
			};
		}
	}

	@Override
	public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception
	{
		// The child step reports back through the work zone step's find-asset handler, which
		// receives the wizard data passed here.
		return startChildStep(context, FindAssetWorkZoneStep.class, BaseWorkZoneStep.FindAssetResultHandler.class, getWizardData());
	}
}

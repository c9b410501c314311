/*
 * Configures the asset-choosing step of the find-asset wizard: a fixed screen title, no info hint,
 * and no switching of work zone from this step.
 */
package com.mibetro.corrigonet.ui.asset.find;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.newwo.steps.BaseAssetStep;
import com.mibetro.enterprise.R;

public class FindAssetAssetStep extends BaseAssetStep<FindAssetDataHolder>
{
	public FindAssetAssetStep()
	{
	}

	public FindAssetAssetStep(ParcelReader reader)
	{
		super(reader);
	}

	@Override
	public LS getScreenTitle()
	{
		return LS.fromResId(R.string.matchingAssetsLabel);
	}

	@Override
	public LS getInfoHintText()
	{
		return null;
	}

	@Override
	public boolean isSwitchWorkZoneAllowed()
	{
		return false;
	}
}

/*
 * Reuses the base work zone step unchanged, typed to the find-asset wizard's shared data holder.
 */
package com.mibetro.corrigonet.ui.asset.find;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.newwo.steps.BaseWorkZoneStep;

public class FindAssetWorkZoneStep extends BaseWorkZoneStep<FindAssetDataHolder>
{
	public FindAssetWorkZoneStep()
	{
	}

	private FindAssetWorkZoneStep(ParcelReader reader)
	{
		super(reader);
	}
}

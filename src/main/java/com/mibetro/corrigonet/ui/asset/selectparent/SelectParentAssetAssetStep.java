/*
 * Asset-picking step of the select-parent wizard, built on BaseAssetStep with its own header and
 * hint text and with switching the work zone allowed.
 */
package com.mibetro.corrigonet.ui.asset.selectparent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.newwo.steps.BaseAssetStep;
import com.mibetro.enterprise.R;

public class SelectParentAssetAssetStep extends BaseAssetStep<SelectParentAssetDataHolder> {
	public SelectParentAssetAssetStep() {
	}

	public SelectParentAssetAssetStep(ParcelReader reader) {
		super(reader);
	}

	@Override
	public LS getScreenTitle() {
		return LS.fromResId(R.string.select_parent_wizard_asset_step_header);
	}

	@Override
	public LS getInfoHintText() {
		// getSelectedAssetName returns the display name of the asset being moved, not of a
		// candidate parent, so the hint names the asset to be placed.
		return LS.fromResId(R.string.select_parent_wizard_asset_step_info, getWizardData().getSelectedAssetName());
	}

	@Override
	public boolean isSwitchWorkZoneAllowed() {
		return true;
	}
}

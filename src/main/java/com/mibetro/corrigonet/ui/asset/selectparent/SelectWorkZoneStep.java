/*
 * Work-zone step run by SelectWorkZoneWizard; all behaviour comes from BaseWorkZoneStep, typed to
 * SelectWorkZoneDataHolder.
 */
package com.mibetro.corrigonet.ui.asset.selectparent;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.newwo.steps.BaseWorkZoneStep;

public class SelectWorkZoneStep extends BaseWorkZoneStep<SelectWorkZoneDataHolder> {
	public SelectWorkZoneStep() {
	}

	private SelectWorkZoneStep(ParcelReader reader) {
		super(reader);
	}
}

/*
 * Configuration object with no state: both constructors and writeToParcel are empty, so nothing is
 * written or read.
 */
package com.mibetro.corrigonet.ui.wo.procedure.add;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class AddProcedureConfig implements AddProcedureWizard.Config {
	public AddProcedureConfig() {
	}

	public AddProcedureConfig(ParcelReader reader) {
	}

	@Override
	public void writeToParcel(ParcelWriter writer) {
	}
}

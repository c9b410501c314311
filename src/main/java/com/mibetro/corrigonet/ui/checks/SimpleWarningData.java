/*
 * Warning data with nothing beyond the dismissed flag, for checks that need only that flag.
 */
package com.mibetro.corrigonet.ui.checks;

import com.mibetro.common.serialization.ParcelReader;

public class SimpleWarningData extends BaseWarningData {

	public SimpleWarningData() {
	}

	private SimpleWarningData(ParcelReader parcel) {
		super(parcel);
	}

}

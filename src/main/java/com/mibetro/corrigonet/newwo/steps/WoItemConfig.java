/*
 * Mutable parcelable holder for the two work-item step flags: whether new work-order values are
 * calculated and whether work templates are shown. The setters return this so calls can be
 * chained.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class WoItemConfig implements WoItemStep.Config {

	private boolean _isCalculateWoValues;
	private boolean _showWorkTemplates;

	public WoItemConfig(boolean isCalculateWoValues, boolean showWorkTemplates) {
		_isCalculateWoValues = isCalculateWoValues;
		_showWorkTemplates = showWorkTemplates;
	}

	/**
	 * Reads the booleans in the order writeToParcel writes them; reordering either side would swap
	 * the two flags.
	 */
	private WoItemConfig(ParcelReader reader) {
		_isCalculateWoValues = reader.readBool();
		_showWorkTemplates = reader.readBool();
	}

	@Override
	public void writeToParcel(ParcelWriter writer) {
		writer.writeBool(_isCalculateWoValues);
		writer.writeBool(_showWorkTemplates);
	}

	@Override
	public boolean isCalculateWoValues() {
		return _isCalculateWoValues;
	}

	@Override
	public boolean isShowWorkTemplates() {
		return _showWorkTemplates;
	}

	@Override
	public WoItemStep.Config setCalculateWoValues(boolean isCalculateWoValues) {
		_isCalculateWoValues = isCalculateWoValues;
		return this;
	}

	@Override
	public WoItemStep.Config setShowWorkTemplates(boolean showWorkTemplates) {
		_showWorkTemplates = showWorkTemplates;
		return this;
	}
}

/*
 * Builds a printout from text rows, key/value rows and spacers. getView returns the built view and
 * clear empties it.
 */
package com.mibetro.corrigonet.ui.wo.signature;

import android.view.View;

import com.mibetro.common.localization.LS;

/**
 * Builds printable information.
 */
public interface PrintoutBuilder
{
	void drawLeftAlignedText(LS text);
	void drawLeftAlignedBoldText(LS text);
	void drawSectionHeaderText(LS text);
	void drawKeyValueText(LS key, String value);
	void drawKeyValueText(LS key, String value, boolean addColon);
	void drawSpacer();
	void drawSmallSpacer();
	void drawBigSpacer();
	View getView();
	void clear();
}

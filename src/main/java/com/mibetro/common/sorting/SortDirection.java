/*
 * Lists the sort directions, each with a display name and a short request value; NO_SORT has null
 * for both.
 */
package com.mibetro.common.sorting;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;

public enum SortDirection implements Displayable{

	NO_SORT		(null,	null),
	ASC			(LS.fromResId(2131821355),	"a"),
	DESC		(LS.fromResId(2131821364), "d");

	/**
	 * Maps true to ASC and false to DESC, so it never yields NO_SORT.
	 */
	public static SortDirection fromBoolean(boolean value) {
		return value ? ASC: DESC;
	}

	private SortDirection(LS displName, String xmlValue){
		_displayableName = displName;
		_xmlAttrValue = xmlValue;
	}

	public String getXmlAttrValue() {
		return _xmlAttrValue;
	}

	private final String _xmlAttrValue;

	private final LS _displayableName;

	@Override
	public LS getDisplayableName() {
		return _displayableName;
	}

	public boolean isAscending() {
		return this == ASC;
	}
}

package com.mibetro.common.sorting;

/**
 * A sort key that can also be sent in server requests through its XML attribute value.
 */
public interface OnlineSortBy extends SortBy{

	/** value to be set to requests for sorting */
	String getXmlAttrValue();
}

/*
 * Message filter that writes optional start and end date attributes, named by a base name plus
 * "_start" or "_end", and parcels as the base name followed by the DateRange.
 */
package com.mibetro.corrigonet.filters;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.ui.filters.allwork.date.DateRange;

public class FilterByDateRange implements MessageFilter {
	
	public static final String DATE_RANGE_START_XML_ATTRIBUTE_SUFFIX = "_start";
	public static final String DATE_RANGE_END_XML_ATTRIBUTE_SUFFIX = "_end";

	
	private final String _xmlAttributeBaseName;
	private final DateRange _dateRange;
	
	public FilterByDateRange(final String xmlAttributeBaseName, final DateRange dateRange) {
		_xmlAttributeBaseName = xmlAttributeBaseName;
		_dateRange = dateRange;
	}
	
	/**
	 * Must read in the order writeToParcel writes: base name first, then the range.
	 */
	private FilterByDateRange(ParcelReader reader) {
		_xmlAttributeBaseName = reader.readString();
		_dateRange = (DateRange)reader.readMibetroParcelable();
	}

	@Override
	public void writeToParcel(ParcelWriter parcelWriter) {
		parcelWriter.writeString(_xmlAttributeBaseName);
		parcelWriter.writeMibetroParcelable(_dateRange);
	}

	@Override
	public void toXml(BaseContext context, XmlRequest out) {
		// A bound of zero or less counts as unset and is left out; with base "f_dd" and only an
		// end date set, just f_dd_end is sent.
		if (_dateRange.getStartDate() > 0) {
			out.attributeLocalTime(_xmlAttributeBaseName + DATE_RANGE_START_XML_ATTRIBUTE_SUFFIX, _dateRange.getStartDate());
		}
		if (_dateRange.getEndDate() > 0) {
			out.attributeLocalTime(_xmlAttributeBaseName + DATE_RANGE_END_XML_ATTRIBUTE_SUFFIX, _dateRange.getEndDate());
		}
	}

}

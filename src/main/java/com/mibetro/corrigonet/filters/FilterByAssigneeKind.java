/*
 * Message filter that limits a request to one assignee kind, sending the kind's numeric id as
 * attribute "f_ak" and parcelling the enum constant itself.
 */
package com.mibetro.corrigonet.filters;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class FilterByAssigneeKind implements MessageFilter {
	
	private final AssigneeKind _assigneeKind;
	
	public static enum AssigneeKind {
		TECH(1),
		PROVIDER(2),
		;
		
		private final int _id;
		
		AssigneeKind(int id) {
			_id = id;
		}
		
		public int getId() {
			return _id;
		}

	}
	
	public FilterByAssigneeKind(AssigneeKind assigneeKind) {
		_assigneeKind = assigneeKind;
	}
	
	/**
	 * Counterpart of writeToParcel: reads back the one serialized enum.
	 */
	private FilterByAssigneeKind(ParcelReader reader) {
		_assigneeKind = (AssigneeKind)reader.readSerializable();
	}

	@Override
	public void toXml(BaseContext context, XmlRequest out) {
		final String filterXmlName = "f_ak"; 
		// For PROVIDER this writes f_ak with value 2.
		out.attribute(filterXmlName, _assigneeKind.getId());
	}

	@Override
	public void writeToParcel(ParcelWriter parcelWriter) {
		parcelWriter.writeSerializable(_assigneeKind);
	}

}

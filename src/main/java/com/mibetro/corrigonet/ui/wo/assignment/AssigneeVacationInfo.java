/*
 * Holds an assignee's vacation period and replacement employee, filled from attributes of the
 * assignee XML element or from a parcel. The static factory parses a new object and keeps it only
 * when all four values are present, so callers receive either a complete record or null. The dates
 * are kept as long values, with 0 meaning absent.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.utils.tools.StringTools;

public class AssigneeVacationInfo implements MibetroParcelable {
	private long _vacationStartDate;
	private long _vacationEndDate;
	private int _replacementEmployeeId;
	private String _replacementEmployeeName;

	public AssigneeVacationInfo() {
	}

	/**
	 * Reads in the order writeToParcel writes: start, end, replacement id, name.
	 */
	public AssigneeVacationInfo(ParcelReader parcelReader) {
		_vacationStartDate = parcelReader.readLong();
		_vacationEndDate = parcelReader.readLong();
		_replacementEmployeeId = parcelReader.readInt();
		_replacementEmployeeName = parcelReader.readString();
	}

	public static AssigneeVacationInfo parseAssigneeVacationInfoFromXml(XmlResponseElement response) {
		AssigneeVacationInfo assigneeVacationInfo = new AssigneeVacationInfo();
		assigneeVacationInfo.parseFromXml(response);

		// For example, if the start and end dates are set but "xrepl" is missing, the id falls
		// back to 0 and the result is null.
		return assigneeVacationInfo.isEmptyOrIncomplete() ? null : assigneeVacationInfo;
	}

	@Override
	public void writeToParcel(ParcelWriter parcelWriter) {
		parcelWriter.writeLong(_vacationStartDate);
		parcelWriter.writeLong(_vacationEndDate);
		parcelWriter.writeInt(_replacementEmployeeId);
		parcelWriter.writeString(_replacementEmployeeName);
	}

	public long getVacationStartDate() {
		return _vacationStartDate;
	}

	public long getVacationEndDate() {
		return _vacationEndDate;
	}

	public int getReplacementEmployeeId() {
		return _replacementEmployeeId;
	}

	public String getReplacementEmployeeName() {
		return _replacementEmployeeName;
	}

	public void parseFromXml(XmlResponseElement response) {
		// Missing date and id attributes fall back to 0, which isEmptyOrIncomplete treats as
		// absent.
		_vacationStartDate = response.getDateAttribute("dtvacstart", 0L);
		_vacationEndDate = response.getDateAttribute("dtvacend", 0L);
		_replacementEmployeeId = response.getIntAttribute("xrepl", 0);
		// No default is given here; the name counts as incomplete whenever StringTools.isEmpty
		// reports it empty.
		_replacementEmployeeName = response.getAttributeValue("repl");
	}

	/**
	 * True when either date or the replacement id is 0, or the name is empty, so a single missing
	 * value is enough.
	 */
	public boolean isEmptyOrIncomplete() {
		return _vacationStartDate == 0L || _vacationEndDate == 0L || _replacementEmployeeId == 0 || StringTools.isEmpty(_replacementEmployeeName);
	}
}

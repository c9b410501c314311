/*
 * Carries a chosen assignee, the _isVendorNteChanged flag and extra data, and when run hands all
 * three to the context activity's assign method. The flag and data are set later through setters.
 * The action can be written to a parcel and rebuilt, so its state survives between creating it and
 * running it. ActivityT must be both a MibetroUiContext and a WoAssignActivity for the same
 * assignee type, which lets onAction call assign directly.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;

/**
 * T names com.mibetro.corrigonet.wo.Assignee in full because the simple name would resolve to the
 * Assignee class in this package.
 */
public class AssignWoAction<ActivityT extends MibetroUiContext & AssignWoAction.WoAssignActivity<T>, T extends com.mibetro.corrigonet.wo.Assignee> extends SimpleActivityAction<ActivityT> {
	final private T _assignee;
	private boolean _isVendorNteChanged;
	private String _additionalWoData;

	public AssignWoAction(T assignee) {
		_assignee = assignee;
	}

	/**
	 * Rebuilds the action from a parcel. The base state comes first, then the fields in the order
	 * writeToParcel writes them, so the two methods must change together.
	 */
	private AssignWoAction(ParcelReader parcelReader) {
		super(parcelReader);
		_assignee = parcelReader.readMibetroParcelable();
		_isVendorNteChanged = parcelReader.readBool();
		_additionalWoData = parcelReader.readString();
	}

	@Override
	public void writeToParcel(ParcelWriter parcelWriter) {
		super.writeToParcel(parcelWriter);
		parcelWriter.writeMibetroParcelable(_assignee);
		parcelWriter.writeBool(_isVendorNteChanged);
		parcelWriter.writeString(_additionalWoData);
	}

	public void setIsVendorNteChanged(boolean isVendorNteChanged) {
		_isVendorNteChanged = isVendorNteChanged;
	}

	public void setAdditionalWoData(String additionalWoData) {
		_additionalWoData = additionalWoData;
	}

	@Override
	public void onAction(ActivityT context) {
		// The stored flag arrives as the useNteFromOffer argument; if the setters were never
		// called it is false and the data is null.
		context.assign(_assignee, _isVendorNteChanged, _additionalWoData);
	}

	public interface WoAssignActivity<T extends com.mibetro.corrigonet.wo.Assignee> {
		void assign(T assignee, boolean useNteFromOffer, String additionalData);
	}
}

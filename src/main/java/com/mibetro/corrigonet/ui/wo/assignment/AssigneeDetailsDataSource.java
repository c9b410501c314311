/*
 * Loads one assignee's details by sending an AssigneeDetailsMessage online and storing the parsed
 * Assignee in a DataHolder. The two ids are fixed at construction. They are written to the parcel
 * after the base state, so a restored source can load the same record again. Each load starts from
 * a holder built from the old data and then replaces its assignee with the fresh one.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.serialization.SerializationUtils;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;

public class AssigneeDetailsDataSource extends AbstractDataSource<AssigneeDetailsDataSource.DataHolder> {
	private final int _woServerId;
	private final int _assigneeId;

	public AssigneeDetailsDataSource(int woServerId, int assigneeId) {
		// Passes PersistIsLoadedState.ReLoadAfterRestore to the base class; the parcel constructor
		// takes its base state from the parcel instead.
		super(PersistIsLoadedState.ReLoadAfterRestore);
		_woServerId = woServerId;
		_assigneeId = assigneeId;
	}

	public AssigneeDetailsDataSource(ParcelReader parcelReader) {
		super(parcelReader);
		_woServerId = parcelReader.readInt();
		_assigneeId = parcelReader.readInt();
	}

	@Override
	public void writeToParcel(ParcelWriter parcelWriter) {
		super.writeToParcel(parcelWriter);

		parcelWriter.writeInt(_woServerId);
		parcelWriter.writeInt(_assigneeId);
	}

	@Override
	public DataHolder createEmptyDataHolder() {
		return new DataHolder();
	}

	@Override
	public DataHolder loadDataImpl(DataHolder oldData, boolean isUiInitiated, DataSourceLoadingContext loadingContext) throws Exception {
		final DataHolder dataHolder = createDataHolder(oldData);

		final AssigneeDetailsMessage assigneeDetailsMessage = new AssigneeDetailsMessage(_woServerId, _assigneeId);
		// The assignee is read from the message once this call returns. It is still null on the
		// message if handleResponse never ran, and that null then replaces any assignee carried
		// over from oldData.
		loadingContext.sendMessageOnline(assigneeDetailsMessage);
		dataHolder.setAssignee(assigneeDetailsMessage.getAssignee());

		return dataHolder;
	}

	public static class DataHolder extends AbstractDataHolder {
		private Assignee _assignee;

		public DataHolder() {
		}

		public DataHolder(DataHolder oldData) {
			super(oldData);
			// Uses cloneViaParcel on the old assignee, so this path depends on Assignee's
			// writeToParcel and parcel constructor agreeing.
			_assignee = SerializationUtils.cloneViaParcel(oldData._assignee);
		}

		private DataHolder(ParcelReader parcelReader) {
			super(parcelReader);
			_assignee = parcelReader.readMibetroParcelable();
		}

		@Override
		public void writeToParcel(ParcelWriter parcelWriter) {
			super.writeToParcel(parcelWriter);
			parcelWriter.writeMibetroParcelable(_assignee);
		}

		public Assignee getAssignee() {
			return _assignee;
		}

		public void setAssignee(Assignee assignee) {
			_assignee = assignee;
		}
	}
}

/*
 * Holds an unchanging snapshot of one work order for a My Work list row. Most values are copied
 * from a WorkOrder at construction, while the caller supplies the subtype, priority, flag state,
 * flag reason and attachment status. Instances also travel through parcels: writeToParcel writes
 * every field in a fixed order, and the ParcelReader constructor reads them back in that same
 * order. The getters return the stored values, and status styling is delegated to
 * BaseWoListItemHelper, with this object as its styling data.
 */
package com.mibetro.corrigonet.ui.mywork;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.wo.AssignmentType;
import com.mibetro.corrigonet.wo.WorkOrder;

import mibetro.enterprise.database.workorder.data.DbWoOfflineMetadataDownloadStatus;
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentDownloadStatus;

public class MyWorkWoListItemData implements WoListItemData, BaseWoListItemHelper.StatusStylingData
{
    /**
     * Every field is final and assigned once by either constructor; adding a field means setting
     * it in both constructors and writing it in writeToParcel at the matching position.
     */
    private final int _woServerId;
    private final StorageId _storageId;
    private final boolean _unassigned;
    private final String _employeeName;
    private final WorkOrder.Status _status;
    private final String _number;
    private final String _workDescription;
    private final String _address;
    /**
     * Due dates and on-site dates each keep both the plain value and the UTC value, as longs taken
     * from the work order.
     */
    private final long _dueDate;
    private final long _dueDateUtc;
    private final long _onSiteByDate;
    private final long _onSiteByDateUtc;
    private final String _customerName;
    private final SubType _subType;
    private final Priority _priority;
    private final boolean _flagged;
    private final int _latestFlagReasonId;
    private final long _startDate;
    private final long _startDateString;
    private final boolean _assignedToProvider;
    private final boolean _sentToProvider;
    private final long _lastCompleteDateUtc;
    private final long _firstStartDateUtc;
    private final long _firstPickupDateUtc;
    private final long _localCheckInStartDateUtc;
    private final AssignmentType _assignmentType;
    /**
     * Filled from WorkOrder.isFull() by the main constructor.
     */
    private final boolean _isAvailableForRegularOfflineUse;
    private final int _offlineLockOwnerId;
    private final String _offlineLockOwnerName;
    private final DbWoOfflineMetadataDownloadStatus _offlineMetadataDownloadStatus;
    private final AttachmentDownloadStatus _attachmentDownloadStatus;

    /**
     * The work order is not asked for priority, subtype, flag state, flag reason id or attachment
     * status; the caller must resolve these beforehand and pass them in.
     */
    public MyWorkWoListItemData(WorkOrder workOrder, Priority priority, SubType subType, boolean flagged, int reasonId, AttachmentDownloadStatus attachmentDownloadStatus) {
        _woServerId = workOrder.getServerId();
        _storageId = workOrder.getStorageId();
        _unassigned = workOrder.isUnassigned();
        _employeeName = workOrder.getEmployeeName();
        _status = workOrder.getStatus();
        _number = workOrder.getNumber();
        _workDescription = workOrder.getDescription();
        _address = workOrder.getAddress();
        _dueDate = workOrder.getDueDate();
        _dueDateUtc = workOrder.getDueDateUtc();
        _onSiteByDate = workOrder.getOnSiteByDate();
        _onSiteByDateUtc = workOrder.getOnSiteByDateUtc();
        _customerName = workOrder.getCustomerName();
        _subType = subType;
        _priority = priority;
        _flagged = flagged;
        _latestFlagReasonId = reasonId;
        _startDate = workOrder.getScheduleStartDate();
        _startDateString = workOrder.getScheduleStartDate();
        _assignedToProvider = workOrder.isAssignedToProvider();
        _sentToProvider = workOrder.isSentToProvider();
        _lastCompleteDateUtc = workOrder.getLastCompleteDateUtc();
        _firstStartDateUtc = workOrder.getFirstStartDateUtc();
        _firstPickupDateUtc = workOrder.getFirstPickupDateUtc();
        _localCheckInStartDateUtc = workOrder.getLocalCheckInStartDateUtc();
        _assignmentType = workOrder.getAssignmentType();
        // Regular offline availability is derived from whether the work order is full.
        _isAvailableForRegularOfflineUse = workOrder.isFull();
        _offlineLockOwnerId = workOrder.getOfflineLockOwnerId();
        _offlineLockOwnerName = workOrder.getOfflineLockOwnerName();
        _offlineMetadataDownloadStatus = workOrder.getOfflineMetadataDownloadStatus();
        _attachmentDownloadStatus = attachmentDownloadStatus;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a read without the matching write shifts every later value and corrupts the item.
     */
    public MyWorkWoListItemData(ParcelReader reader) {
        _woServerId = reader.readInt();
        _storageId = (StorageId) reader.readSerializable();
        _unassigned = reader.readBool();
        _employeeName = reader.readString();
        _status = (WorkOrder.Status) reader.readSerializable();
        _number = reader.readString();
        _workDescription = reader.readString();
        _address = reader.readString();
        _dueDate = reader.readLong();
        _dueDateUtc = reader.readLong();
        _onSiteByDate = reader.readLong();
        _onSiteByDateUtc = reader.readLong();
        _customerName = reader.readString();
        // Subtype and priority use Mibetro parcelables rather than Java serialization, matching
        // how writeToParcel writes them.
        _subType = (SubType) reader.readMibetroParcelable();
        _priority = (Priority) reader.readMibetroParcelable();
        _flagged = reader.readBool();
        _latestFlagReasonId = reader.readInt();
        _startDate = reader.readLong();
        _startDateString = reader.readLong();
        _assignedToProvider = reader.readBool();
        _sentToProvider = reader.readBool();
        _lastCompleteDateUtc = reader.readLong();
        _firstStartDateUtc = reader.readLong();
        _firstPickupDateUtc = reader.readLong();
        _localCheckInStartDateUtc = reader.readLong();
        // The assignment type, status and both download statuses go through Java serialization,
        // unlike the subtype and priority.
        _assignmentType = (AssignmentType) reader.readSerializable();
        _isAvailableForRegularOfflineUse = reader.readBool();
        _offlineLockOwnerId = reader.readInt();
        _offlineLockOwnerName = reader.readString();
        _offlineMetadataDownloadStatus = (DbWoOfflineMetadataDownloadStatus) reader.readSerializable();
        _attachmentDownloadStatus = (AttachmentDownloadStatus) reader.readSerializable();
    }

    /**
     * Ints, longs, booleans and strings use typed writes; the storage id and enum-like values are
     * written as serializables, and the subtype and priority as Mibetro parcelables. This sequence
     * is what the parcel constructor relies on.
     */
    @Override
    public void writeToParcel(ParcelWriter parcel) {
        parcel.writeInt(_woServerId);
        parcel.writeSerializable(_storageId);
        parcel.writeBool(_unassigned);
        parcel.writeString(_employeeName);
        parcel.writeSerializable(_status);
        parcel.writeString(_number);
        parcel.writeString(_workDescription);
        parcel.writeString(_address);
        parcel.writeLong(_dueDate);
        parcel.writeLong(_dueDateUtc);
        parcel.writeLong(_onSiteByDate);
        parcel.writeLong(_onSiteByDateUtc);
        parcel.writeString(_customerName);
        parcel.writeMibetroParcelable(_subType);
        parcel.writeMibetroParcelable(_priority);
        parcel.writeBool(_flagged);
        parcel.writeInt(_latestFlagReasonId);
        parcel.writeLong(_startDate);
        parcel.writeLong(_startDateString);
        parcel.writeBool(_assignedToProvider);
        parcel.writeBool(_sentToProvider);
        parcel.writeLong(_lastCompleteDateUtc);
        parcel.writeLong(_firstStartDateUtc);
        parcel.writeLong(_firstPickupDateUtc);
        parcel.writeLong(_localCheckInStartDateUtc);
        parcel.writeSerializable(_assignmentType);
        parcel.writeBool(_isAvailableForRegularOfflineUse);
        parcel.writeInt(_offlineLockOwnerId);
        parcel.writeString(_offlineLockOwnerName);
        parcel.writeSerializable(_offlineMetadataDownloadStatus);
        parcel.writeSerializable(_attachmentDownloadStatus);
    }

    @Override
    public int getWoServerId() {
        return _woServerId;
    }

    @Override
    public StorageId getStorageId() {
        return _storageId;
    }

    @Override
    public boolean isUnassigned() {
        return _unassigned;
    }

    @Override
    public String getEmployeeName() {
        return _employeeName;
    }

    @Override
    public WorkOrder.Status getStatus() {
        return _status;
    }

    @Override
    public String getNumber() {
        return _number;
    }

    @Override
    public String getWorkDescription() {
        return _workDescription;
    }

    @Override
    public String getAddress() {
        return _address;
    }

    @Override
    public long getDueDate() {
        return _dueDate;
    }

    @Override
    public long getDueDateUtc() {
        return _dueDateUtc;
    }

    @Override
    public long getOnSiteByDate() {
        return _onSiteByDate;
    }

    @Override
    public long getOnSiteByDateUtc() {
        return _onSiteByDateUtc;
    }

    @Override
    public String getCustomerName() {
        return _customerName;
    }

    /**
     * The context is ignored; the value captured at construction is returned.
     */
    @Override
    public SubType getSubType(BaseContext context) {
        return _subType;
    }

    /**
     * Like getSubType, returns the stored priority without consulting the context.
     */
    @Override
    public Priority getPriority(BaseContext context) {
        return _priority;
    }

    @Override
    public boolean isFlagged() {
        return _flagged;
    }

    /**
     * The caller supplies the reason id, and it is stored independently of the flagged state.
     */
    @Override
    public int getLatestFlagReasonId() {
        return _latestFlagReasonId;
    }

    @Override
    public long getStartDate() {
        return _startDate;
    }

    @Override
    public long getStartDateString() {
        return _startDateString;
    }

    @Override
    public boolean isAssignedToProvider() {
        return _assignedToProvider;
    }

    @Override
    public boolean isSentToProvider() {
        return _sentToProvider;
    }

    @Override
    public long getLastCompleteDateUtc() {
        return _lastCompleteDateUtc;
    }

    @Override
    public long getFirstStartDateUtc() {
        return _firstStartDateUtc;
    }

    @Override
    public long getFirstPickupDateUtc() {
        return _firstPickupDateUtc;
    }

    @Override
    public long getLocalCheckInStartDateUtc() {
        return _localCheckInStartDateUtc;
    }

    @Override
    public AssignmentType getAssignmentType() {
        return _assignmentType;
    }

    @Override
    public boolean isAvailableForRegularOfflineUse() {
        return _isAvailableForRegularOfflineUse;
    }

    @Override
    public int getOfflineLockOwnerId() {
        return _offlineLockOwnerId;
    }

    @Override
    public String getOfflineLockOwnerName() {
        return _offlineLockOwnerName;
    }

    @Override
    public DbWoOfflineMetadataDownloadStatus getOfflineMetadataDownloadStatus() {
        return _offlineMetadataDownloadStatus;
    }

    @Override
    public CharSequence getStyledStatusCaption(BaseContext context) {
        // Passes this object to BaseWoListItemHelper as StatusStylingData, so the helper reads the
        // status fields from it.
        return BaseWoListItemHelper.getStyledStatus(context, this);
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement element) {
        // Instances are built only from a WorkOrder or a parcel; XML parsing is not supported, and
        // any call throws IllegalStateException.
        throw new IllegalStateException("This method should never be called");
    }

    public AttachmentDownloadStatus getAttachmentDownloadStatus() {
        return _attachmentDownloadStatus;
    }

    @Override
    public boolean isHideEmployeeLegacy() {
        // Always true for My Work rows, whatever the stored employee name.
        return true;
    }
}

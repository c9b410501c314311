/*
 * Holds one work order from an online list response and exposes it through the work order list
 * item interface. Fields are filled either by parseFromXml from the response element's attributes
 * or by the reader constructor from a parcel. writeToParcel writes them back in the same order
 * that constructor reads them. Priority and subtype stay as raw ids and are resolved through a
 * BaseContext's static data only when requested. Several interface methods return fixed values
 * instead of parsed data, such as offline availability and the metadata download status.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.ui.mywork.WoListItemData;

import mibetro.enterprise.database.workorder.data.DbWoOfflineMetadataDownloadStatus;
import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

public class OnlineWorkOrder implements OnlineListDataObject, WoListItemData {
    /**
     * isAssignedToProvider compares _assigneeKind, which comes from "ak", against
     * ASSIGNEE_KIND_PROVIDER.
     */
    public static final int ASSIGNEE_KIND_TECH = 1;
    public static final int ASSIGNEE_KIND_PROVIDER = 2;

    private String _number;
    private String _workDescription;
    private String _address;
    private int _employeeId;
    private String _employeeName;
    private int _serverId;
    /**
     * Dates without the Utc suffix are parsed with getDateAttribute and those with it by
     * getUtcDateAttribute, each given 0L as its default.
     */
    private long _startDate;
    private long _dueDate;
    private long _dueDateUtc;
    private long _onSiteByDate;
    private long _onSiteByDateUtc;
    private long _lastCompleteDateUtc;
    private long _firstStartDateUtc;
    private long _firstPickupDateUtc;
    private int _subTypeId;
    /**
     * Null when parsing found no "s" attribute, because -1 serves as its absence marker.
     */
    private WorkOrder.Status _status;
    private int _priorityId;
    private String _customerName;
    private int _flagReasonId;
    private int _wonId;
    private int _assigneeKind;
    /**
     * Set only for servers that pass the SERVER_VERSION_910 check; otherwise the id is 0 and the
     * name is null.
     */
    private int _offlineLockOwnerId;
    private String _offlineLockOwnerName;

    public OnlineWorkOrder() {
    }

    /**
     * Reads every field in exactly the order writeToParcel writes them. A field added to one
     * method must be added at the same position in the other, or every later value lands in the
     * wrong field.
     */
    public OnlineWorkOrder(ParcelReader reader) {
        _number = reader.readString();
        _workDescription = reader.readString();
        _address = reader.readString();
        _employeeId = reader.readInt();
        _employeeName = reader.readString();
        _serverId = reader.readInt();
        _startDate = reader.readLong();
        _dueDate = reader.readLong();
        _dueDateUtc = reader.readLong();
        _onSiteByDate = reader.readLong();
        _onSiteByDateUtc = reader.readLong();
        _lastCompleteDateUtc = reader.readLong();
        _firstStartDateUtc = reader.readLong();
        _firstPickupDateUtc = reader.readLong();
        _subTypeId = reader.readInt();
        _status = (WorkOrder.Status) reader.readSerializable();
        _priorityId = reader.readInt();
        _customerName = reader.readString();
        _flagReasonId = reader.readInt();
        _wonId = reader.readInt();
        _assigneeKind = reader.readInt();
        _offlineLockOwnerId = reader.readInt();
        _offlineLockOwnerName = reader.readString();
    }

    public void writeToParcel(ParcelWriter writer) {
        writer.writeString(_number);
        writer.writeString(_workDescription);
        writer.writeString(_address);
        writer.writeInt(_employeeId);
        writer.writeString(_employeeName);
        writer.writeInt(_serverId);
        writer.writeLong(_startDate);
        writer.writeLong(_dueDate);
        writer.writeLong(_dueDateUtc);
        writer.writeLong(_onSiteByDate);
        writer.writeLong(_onSiteByDateUtc);
        writer.writeLong(_lastCompleteDateUtc);
        writer.writeLong(_firstStartDateUtc);
        writer.writeLong(_firstPickupDateUtc);
        writer.writeInt(_subTypeId);
        writer.writeSerializable(_status);
        writer.writeInt(_priorityId);
        writer.writeString(_customerName);
        writer.writeInt(_flagReasonId);
        writer.writeInt(_wonId);
        writer.writeInt(_assigneeKind);
        writer.writeInt(_offlineLockOwnerId);
        writer.writeString(_offlineLockOwnerName);
    }

    public void parseFromXml(Session session, XmlResponseElement e) {
        _number = e.getAttributeValue("n");
        _workDescription = e.getAttributeValue("d");
        _address = e.getAttributeValue("sa");
        _employeeName = e.getAttributeValue("e");
        _employeeId = e.getIntAttribute("xe");
        _serverId = e.getIntAttribute("id");

        _startDate = e.getDateAttribute("sd", 0L);
        _dueDate = e.getDateAttribute("dd", 0L);
        _dueDateUtc = e.getUtcDateAttribute("ddu", 0L);
        _onSiteByDate = e.getDateAttribute("osbd", 0L);
        _onSiteByDateUtc = e.getUtcDateAttribute("osbdu", 0L);

        // Missing subtype and flag reason ids default to 0, while a missing priority defaults to
        // -1. These raw ids are kept as they are and only looked up later.
        _subTypeId = e.getIntAttribute("xu", Integer.valueOf(0));
        // An absent "s" yields -1 and leaves _status null; any other value, such as 2, is
        // converted by WorkOrder.Status.valueOf.
        int status = e.getIntAttribute("s", Integer.valueOf(-1));
        _status = status != -1 ? WorkOrder.Status.valueOf(status) : null;
        _priorityId = e.getIntAttribute("p", Integer.valueOf(-1));
        _customerName = e.getAttributeValue("cs");
        _flagReasonId = e.getIntAttribute("xfr", Integer.valueOf(0));
        // An absent wonid becomes 0, and isSentToProvider reads 0 as not sent.
        _wonId = e.getIntAttribute("wonid", Integer.valueOf(0));
        _assigneeKind = e.getIntAttribute("ak");
        _lastCompleteDateUtc = e.getUtcDateAttribute("lcadu", 0L);
        _firstStartDateUtc = e.getUtcDateAttribute("fsadu", 0L);
        _firstPickupDateUtc = e.getUtcDateAttribute("fpadu", 0L);

        // The lock owner attributes are read only when the session's server version passes
        // isServerAtLeast9x against SERVER_VERSION_910. For older servers the owner id is forced
        // to 0 and the name to null, even if the attributes are present.
        boolean isOfflineLockingSupported = ServerVersionHelper.isServerAtLeast9x(session.getServerVersion(),
                ServerVersionHelper.SERVER_VERSION_910);
        _offlineLockOwnerId = isOfflineLockingSupported ? e.getIntAttribute("offlineLockOwnerId"): 0;
        _offlineLockOwnerName = isOfflineLockingSupported? e.getAttributeValue("offlineLockOwnerName"): null;
    }

    @Override
    public boolean isUnassigned() {
        // An employee id of 0, which the field also holds before parsing, counts as unassigned;
        // the assignee kind is not consulted.
        return _employeeId == 0;
    }

    public String getEmployeeName() {
        return _employeeName;
    }

    public WorkOrder.Status getStatus() {
        return _status;
    }

    public StorageId getStorageId() {
        // Builds a new StorageId from the server id on each call, whereas getWoServerId returns
        // the raw int.
        return StorageId.fromServerId(_serverId);
    }

    public int getWoServerId() {
        return _serverId;
    }

    public String getNumber() {
        return _number;
    }

    public String getWorkDescription() {
        return _workDescription;
    }

    public String getAddress() {
        return _address;
    }

    public long getDueDate() {
        return _dueDate;
    }

    public long getDueDateUtc() {
        return _dueDateUtc;
    }

    public long getOnSiteByDate() {
        return _onSiteByDate;
    }

    public long getOnSiteByDateUtc() {
        return _onSiteByDateUtc;
    }

    public String getCustomerName() {
        return _customerName;
    }

    /**
     * Looks the priority up in the context's static data on every call, and the -1 parse default
     * is passed to getPriorityOrUnknown unchanged.
     */
    public Priority getPriority(BaseContext context) {
        return context.getStaticData().getPriorityOrUnknown(_priorityId);
    }

    /**
     * Uses the same lookup pattern for the subtype id, whose parse default is 0.
     */
    public SubType getSubType(BaseContext context) {
        return context.getStaticData().getSubTypeOrUnknown(_subTypeId);
    }

    public boolean isFlagged() {
        // Only a positive flag reason id counts as flagged, so the 0 default and any negative id
        // do not.
        return _flagReasonId > 0;
    }

    @Override
    public int getLatestFlagReasonId() {
        return _flagReasonId;
    }

    public long getStartDate() {
        return _startDate;
    }

    /**
     * Returns the raw long start date, the same value as getStartDate, not a formatted string.
     */
    public long getStartDateString() {
        return getStartDate();
    }

    @Override
    public boolean isAssignedToProvider() {
        return _assigneeKind == ASSIGNEE_KIND_PROVIDER;
    }

    @Override
    public boolean isSentToProvider() {
        return _wonId != 0;
    }

    /**
     * Fixed at false, as isAvailableForRegularOfflineUse below is.
     */
    @Override
    public boolean isHideEmployeeLegacy() {
        return false;
    }

    @Override
    public boolean isAvailableForRegularOfflineUse() {
        return false;
    }

    @Override
    public long getLastCompleteDateUtc() {
        return _lastCompleteDateUtc;
    }

    @Override
    public long getFirstPickupDateUtc() {
        return _firstPickupDateUtc;
    }

    @Override
    public long getFirstStartDateUtc() {
        return _firstStartDateUtc;
    }

    @Override
    public int getOfflineLockOwnerId() {
        return _offlineLockOwnerId;
    }

    @Override
    public String getOfflineLockOwnerName() {
        return _offlineLockOwnerName;
    }

    /**
     * Reports OutOfSync for every instance, independent of any parsed attribute.
     */
    @Override
    public DbWoOfflineMetadataDownloadStatus getOfflineMetadataDownloadStatus() {
        return DbWoOfflineMetadataDownloadStatus.OutOfSync;
    }

    @Override
    public CharSequence getStyledStatusCaption(BaseContext context) {
        // The caption is the localized displayable name of the parsed status, or empty without one.
        if (_status == null) {
            return "";
        }
        return context.getString(_status.getDisplayableName());
    }
}

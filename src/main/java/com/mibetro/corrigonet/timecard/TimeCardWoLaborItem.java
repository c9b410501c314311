/*
 * A labor entry linked to a WorkOrder, as shown in time card lists. parseFromXml fills it from a
 * response element, and the parcel constructor and writeToParcel carry it between screens. Its
 * getters serve the list-row data, status styling and sync-check interfaces. An optional
 * LinkedTimeCardRecord, taken from an "otci" child, is what the link and sync checks compare
 * against.
 */
package com.mibetro.corrigonet.timecard;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.ui.mywork.BaseWoListItemData;
import com.mibetro.corrigonet.ui.mywork.BaseWoListItemHelper;
import com.mibetro.corrigonet.wo.AssignmentType;
import com.mibetro.corrigonet.wo.WorkOrder;

public class TimeCardWoLaborItem extends BaseOnlineListDataObject implements BaseWoListItemData,
        BaseWoListItemHelper.StatusStylingData, WoLaborSyncCheckHelper.WoLaborSyncCheckData {

    private int _woId;
    private long _startDateTime;
    private int _duration;
    private String _number;
    private int _laborCodeId;
    private int _subTypeId;
    private int _statusId;
    private int _priorityId;
    private int _customerId;
    private String _customerDisplayableName;
    private int _woCid;
    private int _flagReasonId;
    private long _localCheckInStartDateUtc;
    private AssignmentType _assignmentType;
    private LinkedTimeCardRecord _linkedTimeCardRecord;

    /**
     * Fields are read right after the superclass data, in exactly the order writeToParcel writes
     * them. Adding or reordering a field means changing both methods together.
     */
    public TimeCardWoLaborItem(ParcelReader reader) {
        super(reader);
        _woId = reader.readInt();
        _startDateTime = reader.readLong();
        _duration = reader.readInt();
        _number = reader.readString();
        _laborCodeId = reader.readInt();
        _subTypeId = reader.readInt();
        _statusId = reader.readInt();
        _priorityId = reader.readInt();
        _customerId = reader.readInt();
        _customerDisplayableName = reader.readString();
        _woCid = reader.readInt();
        _flagReasonId = reader.readInt();
        _localCheckInStartDateUtc = reader.readLong();
        _assignmentType = reader.readSerializable();
        _linkedTimeCardRecord = reader.readMibetroParcelable();
    }

    /**
     * Leaves every field at its default (0, null); parseFromXml is what fills them.
     */
    public TimeCardWoLaborItem() {
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeInt(_woId);
        writer.writeLong(_startDateTime);
        writer.writeInt(_duration);
        writer.writeString(_number);
        writer.writeInt(_laborCodeId);
        writer.writeInt(_subTypeId);
        writer.writeInt(_statusId);
        writer.writeInt(_priorityId);
        writer.writeInt(_customerId);
        writer.writeString(_customerDisplayableName);
        writer.writeInt(_woCid);
        writer.writeInt(_flagReasonId);
        writer.writeLong(_localCheckInStartDateUtc);
        writer.writeSerializable(_assignmentType);
        writer.writeMibetroParcelable(_linkedTimeCardRecord);
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement timeCardWoLabor) {
        super.parseFromXml(session, timeCardWoLabor);

        // Most attributes are read with no default. The exceptions are "pcisdu", which falls back
        // to 0L, and "xast", which falls back to the value of AssignmentType.UNKNOWN.
        _woId = timeCardWoLabor.getIntAttribute("wid");
        _woCid = timeCardWoLabor.getIntAttribute("wcid");
        _startDateTime = timeCardWoLabor.getDateAttribute("sd");
        _duration = timeCardWoLabor.getIntAttribute("q");
        _laborCodeId = timeCardWoLabor.getIntAttribute("xlc");
        _number = timeCardWoLabor.getAttributeValue("n");
        _subTypeId = timeCardWoLabor.getIntAttribute("xu");
        _statusId = timeCardWoLabor.getIntAttribute("s");
        _priorityId = timeCardWoLabor.getIntAttribute("p");
        _customerId = timeCardWoLabor.getIntAttribute("lid");
        _customerDisplayableName = timeCardWoLabor.getAttributeValue("cs");
        _flagReasonId = timeCardWoLabor.getIntAttribute("xfr");
        _localCheckInStartDateUtc = timeCardWoLabor.getUtcDateAttribute("pcisdu", 0L);
        // The int is read first, defaulting to UNKNOWN's value, and only then turned into an
        // AssignmentType by fromInt.
        _assignmentType = AssignmentType.fromInt(timeCardWoLabor.getIntAttribute("xast", AssignmentType.UNKNOWN.getValue()));

        // Only "otci" children are used. If several appear, the last one wins. With none,
        // _linkedTimeCardRecord keeps whatever it held before, which is null for a new object.
        for (XmlResponseElement child : timeCardWoLabor.getChildren()) {
            if ("otci".equals(child.getName())) {
                _linkedTimeCardRecord = new LinkedTimeCardRecord();
                _linkedTimeCardRecord.parseFromXml(session, child);
            }
        }
    }

    public int getCustomerId() {
        return _customerId;
    }

    @Override
    public int getDuration() {
        return _duration;
    }

    @Override
    public int getLaborCodeId() {
        return _laborCodeId;
    }

    @Override
    public String getNumber() {
        return _number;
    }

    public int getPriorityId() {
        return _priorityId;
    }

    @Override
    public long getStartDateTime() {
        return _startDateTime;
    }

    public int getWoCid() {
        return _woCid;
    }

    @Override
    public int getWoServerId() {
        return _woId;
    }

    /**
     * The storage id comes from the server id _woId, so it is only as valid as the parsed "wid"
     * attribute.
     */
    @Override
    public StorageId getStorageId() {
        return StorageId.fromServerId(_woId);
    }

    @Override
    public WorkOrder.Status getStatus() {
        return WorkOrder.Status.valueOf(_statusId);
    }

    @Override
    public String getCustomerName() {
        return _customerDisplayableName;
    }

    @Override
    public SubType getSubType(BaseContext context) {
        // Only the id is stored. The SubType is looked up in the caller's static data each time
        // this method is called.
        return context.getStaticData().getSubTypeOrUnknown(_subTypeId);
    }

    @Override
    public String getAddress() {
        // These items carry no address, so the row data returns null here.
        return null;
    }

    @Override
    public Priority getPriority(BaseContext context) {
        // Like the subtype, the Priority is resolved from static data at call time.
        return context.getStaticData().getPriorityOrUnknown(_priorityId);
    }

    @Override
    public boolean isFlagged() {
        // Any positive "xfr" value counts as flagged; 0 or a negative value does not.
        return _flagReasonId > 0;
    }

    @Override
    public int getLatestFlagReasonId() {
        return _flagReasonId;
    }

    @Override
    public String getWorkDescription() {
        // The work description is the base object's string value, not a field of this class.
        return getStringValue();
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
    public CharSequence getStyledStatusCaption(BaseContext context) {
        // Passes this item as the StatusStylingData that the helper reads.
        return BaseWoListItemHelper.getStyledStatus(context, this);
    }

    /**
     * True once an "otci" child has been parsed or a non-null record has been read back from a
     * parcel.
     */
    public boolean isLinkedToTimeCardRecord() {
        return _linkedTimeCardRecord != null;
    }

    public boolean isSyncedWithLinkedTimeCardRecord() {
        // Returns false when no record is linked, because isSynced rejects null. Otherwise the
        // labor code, start time and duration must all match.
        return WoLaborSyncCheckHelper.isSynced(_linkedTimeCardRecord, this);
    }
}

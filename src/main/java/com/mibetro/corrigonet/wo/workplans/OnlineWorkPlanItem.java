/*
 * Holds one work-plan row read from a server XML element and carries it through the app's parcel
 * serialization. parseFromXml fills all thirteen fields from attributes of that element.
 * writeToParcel and the private ParcelReader constructor write and read the same thirteen fields
 * in the same order, so the two must always be changed together. The getters expose the values to
 * callers, including the status, check-in start time and assignment type required by the
 * StatusStylingData contract.
 */
package com.mibetro.corrigonet.wo.workplans;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.ui.mywork.BaseWoListItemHelper;
import com.mibetro.corrigonet.wo.AssignmentType;
import com.mibetro.corrigonet.wo.WorkOrder;

import mibetro.enterprise.database.orm.table.wo.OrmWorkPlanItem;

public class OnlineWorkPlanItem implements OnlineListDataObject, BaseWoListItemHelper.StatusStylingData {
  private int _serverId;
  private int _concurrencyId;
  private OrmWorkPlanItem.Level _level;
  private int _parentWoId;
  private int _woId;
  private int _priorityId;
  private String _description;
  private int _assigneeId;
  private String _assigneeName;
  private String _woNumber;
  private WorkOrder.Status _woStatus;
  /**
   * UTC timestamp from the "pcisdu" attribute; 0 when the attribute is absent, because
   * parseFromXml passes 0L as the default.
   */
  private long _localCheckInStartDateUtc;
  private AssignmentType _assignmentType;

  /**
   * Leaves every field at its Java default (0 or null) until parseFromXml fills it.
   */
  public OnlineWorkPlanItem() {
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; reading one out of order would
   * shift every later value. The level, status and assignment type come back through
   * readSerializable and are cast, so their written types must match these casts.
   */
  private OnlineWorkPlanItem(ParcelReader in) {
    _serverId = in.readInt();
    _concurrencyId = in.readInt();
    _level = (OrmWorkPlanItem.Level) in.readSerializable();
    _parentWoId = in.readInt();
    _woId = in.readInt();
    _priorityId = in.readInt();
    _description = in.readString();
    _assigneeId = in.readInt();
    _assigneeName = in.readString();
    _woNumber = in.readString();
    _woStatus = (WorkOrder.Status) in.readSerializable();
    _localCheckInStartDateUtc = in.readLong();
    _assignmentType = (AssignmentType) in.readSerializable();
  }

  @Override
  public void writeToParcel(ParcelWriter out) {
    out.writeInt(_serverId);
    out.writeInt(_concurrencyId);
    // Enum-like values go through writeSerializable while ids use writeInt; the reader mirrors
    // each call type one for one.
    out.writeSerializable(_level);
    out.writeInt(_parentWoId);
    out.writeInt(_woId);
    out.writeInt(_priorityId);
    out.writeString(_description);
    out.writeInt(_assigneeId);
    out.writeString(_assigneeName);
    out.writeString(_woNumber);
    out.writeSerializable(_woStatus);
    out.writeLong(_localCheckInStartDateUtc);
    out.writeSerializable(_assignmentType);
  }

  @Override
  public void parseFromXml(Session session, XmlResponseElement xml) {
    // Apart from "xe", "xast" and "pcisdu", the attributes here are read without a default.
    _serverId = xml.getIntAttribute("id");
    _concurrencyId = xml.getIntAttribute("cid");
    // The level and status arrive as integers and are converted through the enums' own lookup
    // methods.
    _level = OrmWorkPlanItem.Level.fromInt(xml.getIntAttribute("l"));
    _parentWoId = xml.getIntAttribute("xp");
    _woId = xml.getIntAttribute("xw");
    _priorityId = xml.getIntAttribute("p");
    _description = xml.getAttributeValue("d");
    // Unlike the ids above, "xe" is read with a default of 0, so an element without it yields
    // assignee id 0.
    _assigneeId = xml.getIntAttribute("xe", 0);
    _assigneeName = xml.getAttributeValue("e");
    _woNumber = xml.getAttributeValue("n");
    _woStatus = WorkOrder.Status.valueOf(xml.getIntAttribute("s"));
    _localCheckInStartDateUtc = xml.getUtcDateAttribute("pcisdu", 0L);
    // A missing "xast" falls back to UNKNOWN's numeric value, so fromInt then receives UNKNOWN's
    // own code.
    _assignmentType = AssignmentType.fromInt(xml.getIntAttribute("xast", AssignmentType.UNKNOWN.getValue()));
  }

  public int getAssigneeId() {
    return _assigneeId;
  }

  public String getAssigneeName() {
    return _assigneeName;
  }

  public String getDescription() {
    return _description;
  }

  /**
   * _woNumber must be non-null here. The result is the text after the first dot: "1234.5" gives
   * "5". With no dot, indexOf returns -1, so substring(0) returns the whole number.
   */
  public String getWoNumberSuffix() {
    return _woNumber.substring(_woNumber.indexOf(".") + 1);
  }

  @Override
  public WorkOrder.Status getStatus() {
    return _woStatus;
  }

  public int getWoId() {
    return _woId;
  }

  public int getParentWoId() {
    return _parentWoId;
  }

  public OrmWorkPlanItem.Level getLevel() {
    return _level;
  }

  public int getServerId() {
    return _serverId;
  }

  public int getConcurrencyId() {
    return _concurrencyId;
  }

  @Override
  public long getLocalCheckInStartDateUtc() {
    return _localCheckInStartDateUtc;
  }

  @Override
  public AssignmentType getAssignmentType() {
    return _assignmentType;
  }
}

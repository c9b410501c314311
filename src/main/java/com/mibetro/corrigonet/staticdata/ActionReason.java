/*
 * Holds one action reason record as stored static data. The record is filled from an XML element,
 * written to and read back from a parcel, or set up as a placeholder for an unknown id.
 * updateFromXml, the parcel constructor and writeToParcel each run the superclass step first and
 * then handle the five own fields. The parcel read order must therefore match the write order
 * exactly. The class also publishes fixed reason ids and an unmodifiable subset of those ids.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.MibetroContext;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@DatabaseTable
public class ActionReason extends RemovableStaticData implements MibetroParcelable {

	public static final String REASON_ID_FIELD="reasonId";
	public static final String ACTION_FIELD="action";
	public static final String SYSTEM_HIDDEN_FIELD="hidden";
	public static final String IS_ACTIVE_FIELD="isActive";
	public static final String IS_AUTO_CLEAR_FIELD="isAutoClear";

    public static final int ACTION_REASON_OTHER = 3334;
    public static final int ACTION_REASON_ESTIMATE_REQUESTED = 3335;
    public static final int ACTION_REASON_ESTIMATE_REJECTED = 3336;
    public static final int ACTION_REASON_ESTIMATE_APPROVED = 3341;

    public static final int ACTION_REASON_QUOTE_SUBMITTED = 3330;
    public static final int ACTION_REASON_FAILED_SEND_TO_SERVICE_PRO = 3337;
    public static final int ACTION_REASON_PM_GENERATION_ERROR = 3338;
    public static final int ACTION_REASON_REJECTED_BY_SERVICE_PRO = 3339;

    /**
     * CANCEL_OTHER and CFM_APPROVAL_REQUIRED are the only ids declared here that the cancel list
     * below leaves out; the other ten are all in it. Because that list is unmodifiable, adding to
     * it at runtime throws UnsupportedOperationException.
     */
    public static final int ACTION_REASON_CANCEL_OTHER = 1796;
    public static final int ACTION_REASON_REQUESTOR_UPDATED_WORK_ORDER = 3342;
    public static final int ACTION_REASON_CFM_APPROVAL_REQUIRED = 1306;
    public static final int ACTION_REASON_ASSIGNED_TO_NON_COMPLIANT_PROVIDER_NOT_SENT = 3346;

    //action reasons should be cleared on cancelled status
    public static final List<Integer> ACTION_REASONS_TO_BE_CLEARED_ON_CANCEL =
            Collections.unmodifiableList(Arrays.asList(ACTION_REASON_ESTIMATE_REQUESTED, ACTION_REASON_ESTIMATE_REJECTED,
                    ACTION_REASON_ESTIMATE_APPROVED, ACTION_REASON_FAILED_SEND_TO_SERVICE_PRO, ACTION_REASON_OTHER,
                    ACTION_REASON_PM_GENERATION_ERROR, ACTION_REASON_QUOTE_SUBMITTED, ACTION_REASON_REJECTED_BY_SERVICE_PRO,
                    ACTION_REASON_REQUESTOR_UPDATED_WORK_ORDER, ACTION_REASON_ASSIGNED_TO_NON_COMPLIANT_PROVIDER_NOT_SENT));


    @DatabaseField(columnName=ACTION_FIELD)
    private String _action;

    @DatabaseField(columnName=REASON_ID_FIELD)
    private int _reasonId;

    @DatabaseField(columnName=SYSTEM_HIDDEN_FIELD)
    private boolean _isSystemHidden;

    @DatabaseField(columnName=IS_ACTIVE_FIELD)
    private boolean _isActive;

    @DatabaseField(columnName=IS_AUTO_CLEAR_FIELD)
    private boolean _isAutoClear;
	
	public ActionReason() {
	}
	
	/**
	 * Restores the superclass state first, then the five fields in the order writeToParcel writes
	 * them: action, reasonId, hidden, active, auto-clear. Reordering either side shifts every
	 * later value.
	 */
	public ActionReason(ParcelReader reader) {
		super(reader);
        _action = reader.readString();
        _reasonId = reader.readInt();
        _isSystemHidden = reader.readBool();
        _isActive = reader.readBool();
        _isAutoClear = reader.readBool();
	}

    @Override
	public void writeToParcel(ParcelWriter writer) {
		super.writeToParcel(writer);
        writer.writeString(_action);
        writer.writeInt(_reasonId);
        writer.writeBool(_isSystemHidden);
        writer.writeBool(_isActive);
        writer.writeBool(_isAutoClear);
	}

    @Override
	public void updateFromXml(BaseContext context, XmlResponseElement xmlRootElement) {
		super.updateFromXml(context, xmlRootElement);
		// Attributes: a gives the action text, ar the reason id, and h the hidden flag.
		_action = xmlRootElement.getAttributeValue("a");
		_reasonId = xmlRootElement.getIntAttribute("ar");
        _isSystemHidden = xmlRootElement.getBoolAttribute("h");
        // When these attributes are absent, a reason counts as active but not auto-clearing.
        _isActive = xmlRootElement.getBoolAttribute("isActive", true);
        _isAutoClear = xmlRootElement.getBoolAttribute("isAutoClear", false);
	}
	
	@Override
	public void initializeUnknownObject(MibetroContext context, int id) {
		super.initializeUnknownObject(context, id);
		// Placeholder values for an id with no real record: the action text Unknown and reason id
		// 0.
		_action = "Unknown";
		_reasonId = 0;
	}

	public int getReasonId() {
		return _reasonId;
	}

    public boolean isSystemHidden() {
        return _isSystemHidden;
    }

    public boolean isActive() {
        return _isActive;
    }

    public boolean isAutoClear() {
        return _isAutoClear;
    }

}

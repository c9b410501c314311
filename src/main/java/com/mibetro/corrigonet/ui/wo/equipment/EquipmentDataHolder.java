/*
 * Holds the editable state of one work-order equipment entry: its type, comment, refrigerant flag,
 * and the ids and names of its failure category, problem, cause and remedy codes. It is filled
 * either from an existing WOEquipment or from a type alone, and travels between screens through
 * ParcelWriter and ParcelReader. Only the comment and refrigerant flag have setters; the
 * failure-code fields are fixed once constructed.
 */
package com.mibetro.corrigonet.ui.wo.equipment;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.wo.equipment.WOEquipment;

public class EquipmentDataHolder implements MibetroParcelable {
    private String _comment;
    private Boolean _refrigerantUsed;
    /**
     * Ids default to 0 and names to empty so the type-only constructor produces values that can be
     * written. writeToParcel unboxes each id through writeInt, so none may be null when written.
     */
    private Integer _failureCategoryId = 0;
    private Integer _problemCodeId = 0;
    private Integer _causeCodeId = 0;
    private Integer _remedyCodeId = 0;
    private String _failureCategoryName = "";
    private String _problemCodeName = "";
    private String _causeCodeName = "";
    private String _remedyCodeName = "";
    private final WOEquipment.Type _type;

    /**
     * Copies each field from the given equipment. The ids must arrive non-null, since
     * writeToParcel unboxes them.
     */
    public EquipmentDataHolder(WOEquipment equipment) {
        _type = equipment.getType();
        _comment = equipment.getComment();
        _refrigerantUsed = equipment.getRefrigerantUsed();
        _failureCategoryId = equipment.getFailureCategoryId();
        _problemCodeId = equipment.getProblemCodeId();
        _causeCodeId = equipment.getCauseCodeId();
        _remedyCodeId = equipment.getRemedyCodeId();
        _failureCategoryName = equipment.getFailureCategoryName();
        _problemCodeName = equipment.getProblemCodeName();
        _causeCodeName = equipment.getCauseCodeName();
        _remedyCodeName = equipment.getRemedyCodeName();
    }

    /**
     * Used for equipment not yet stored. Only the type is set; comment and refrigerant start as
     * null (unanswered) and the failure fields keep their 0 and empty defaults.
     */
    public EquipmentDataHolder(WOEquipment.Type type) {
        _type = type;
        _comment = null;
        _refrigerantUsed = null;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field must be done in both places, or every later field is read wrongly.
     */
    private EquipmentDataHolder(ParcelReader reader) {
        _type = (WOEquipment.Type)reader.readSerializable();
        _comment = reader.readString();
        _refrigerantUsed = (Boolean)reader.readSerializable();
        _failureCategoryId = reader.readInt();
        _problemCodeId = reader.readInt();
        _causeCodeId = reader.readInt();
        _remedyCodeId = reader.readInt();
        _failureCategoryName = reader.readString();
        _problemCodeName = reader.readString();
        _causeCodeName = reader.readString();
        _remedyCodeName = reader.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeSerializable(_type);
        writer.writeString(_comment);
        // Written as serializable rather than a primitive so that null, meaning not specified,
        // survives the round trip.
        writer.writeSerializable(_refrigerantUsed);
        writer.writeInt(_failureCategoryId);
        writer.writeInt(_problemCodeId);
        writer.writeInt(_causeCodeId);
        writer.writeInt(_remedyCodeId);
        writer.writeString(_failureCategoryName);
        writer.writeString(_problemCodeName);
        writer.writeString(_causeCodeName);
        writer.writeString(_remedyCodeName);
    }

    public WOEquipment.Type getType() {
        return _type;
    }

    public String getComment() {
        return _comment;
    }

    public void setComment(String comment) {
        _comment = comment;
    }

    public Boolean getRefrigerantUsed() {
        return _refrigerantUsed;
    }

    public void setRefrigerantUsed(Boolean refrigerantUsed) {
        _refrigerantUsed = refrigerantUsed;
    }

    public Integer getFailureCategoryId() {
        return _failureCategoryId;
    }

    public Integer getProblemCodeId() {
        return _problemCodeId;
    }

    public Integer getCauseCodeId() {
        return _causeCodeId;
    }

    public Integer getRemedyCodeId() {
        return _remedyCodeId;
    }

    public String getFailureCategoryName() {
        return _failureCategoryName;
    }

    public String getProblemCodeName() {
        return _problemCodeName;
    }

    public String getCauseCodeName() {
        return _causeCodeName;
    }

    public String getRemedyCodeName() {
        return _remedyCodeName;
    }

}

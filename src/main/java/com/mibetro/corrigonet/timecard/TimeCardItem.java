/*
 * Holds one time card entry. It is filled from an XML response element by parseFromXml, moved
 * between components through the ParcelReader constructor and writeToParcel pair, edited through
 * setters, and read by TimeCardItemUpdateMessage when that message builds its request. The private
 * parcel constructor and writeToParcel must read and write the same fields in the same order with
 * the same types. The auto start and end times keep the parsed values, so edits can be detected
 * and undone. An end time of zero marks the entry as pending.
 */
package com.mibetro.corrigonet.timecard;

import android.util.Pair;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;

import java.math.BigDecimal;

public class TimeCardItem implements OnlineListDataObject, WoLaborSyncCheckHelper.WoLaborSyncCheckData {
    /**
     * The numeric ids are matched against the "t" attribute in parseFromXml, and getTypeId
     * supplies the "typeId" attribute that TimeCardItemUpdateMessage sends.
     */
    public static enum TimeCardItemType {
        CLOCK(1),
        MANUAL(2),
        WO_LABOR(3),
        ALLOWANCE(4);

        private final int _typeId;

        private TimeCardItemType(int typeId) {
            _typeId = typeId;
        }

        /**
         * Scans every constant in turn, so fromInt(3) returns WO_LABOR. An id outside 1–4 throws
         * IllegalArgumentException, which means parseFromXml fails outright on an unknown "t"
         * value instead of leaving the type null.
         */
        public static TimeCardItemType fromInt(int typeId) {
            for (TimeCardItemType timeCardItemType : values()) {
                if (timeCardItemType._typeId == typeId)
                    return timeCardItemType;
            }
            throw new IllegalArgumentException("Unknown time card type id");
        }

        public int getTypeId() {
            return _typeId;
        }
    }

    private int _serverId;
    private int _concurrencyId;
    private TimeCardItemType _type;
    private int _laborCodeId;
    private int _workZoneId;
    private String _workZoneDisplayableName;
    private int _woId;
    private int _woStatusId;
    private int _woLaborCostId;
    private String _comment;

    private long _startDateTime;
    /**
     * This is the baseline that isStartDateTimeChanged compares against and revertStartDateTime
     * restores. It is 0 when "sda" is absent, and also 0 for locally created items.
     */
    private long _autoStartDateTime;
    /**
     * Boxed so that null can mean "no coordinate". getStartLocation only builds a pair when both
     * latitude and longitude are present.
     */
    private Double _startLat;
    private Double _startLng;

    /**
     * Zero means the entry has no end yet, which is what isPending checks. Parsing stores 0 when
     * "ed" is absent.
     */
    private long _endDateTime;
    private long _autoEndDateTime;
    private Double _endLat;
    private Double _endLng;

    private int _duration;

    /**
     * Both default to BigDecimal.ZERO when "rate" or "qty" is missing from the XML.
     */
    private BigDecimal _rate;
    private BigDecimal _quantity;
    private CurrencyContext _currencyContext;

    /**
     * Leaves every field at its default, including a null type, until parseFromXml fills them in.
     */
    public TimeCardItem() {
    }

    /**
     * Creates a local entry with zero ids and a zero end time, so isPending is true until
     * setEndDateTime is called. Quantity starts at one because the update message calls
     * getQuantity().toPlainString() for allowances.
     */
    public TimeCardItem(boolean isAllowance) {
        this._type = isAllowance ? TimeCardItemType.ALLOWANCE : TimeCardItemType.MANUAL;
        this._quantity = BigDecimal.ONE;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any new field has to go into
     * the same position in both methods, or every later field will be misread.
     */
    private TimeCardItem(ParcelReader parcelReader) {
        _serverId = parcelReader.readInt();
        _concurrencyId = parcelReader.readInt();
        _type = (TimeCardItemType) parcelReader.readSerializable();
        _laborCodeId = parcelReader.readInt();
        _workZoneId = parcelReader.readInt();
        _workZoneDisplayableName = parcelReader.readString();
        _woId = parcelReader.readInt();
        _woStatusId = parcelReader.readInt();
        _woLaborCostId = parcelReader.readInt();
        _comment = parcelReader.readString();
        _startDateTime = parcelReader.readLong();
        _autoStartDateTime = parcelReader.readLong();
        _startLat = (Double) parcelReader.readSerializable();
        _startLng = (Double) parcelReader.readSerializable();
        _endDateTime = parcelReader.readLong();
        _autoEndDateTime = parcelReader.readLong();
        _endLat = (Double) parcelReader.readSerializable();
        _endLng = (Double) parcelReader.readSerializable();
        _duration = parcelReader.readInt();
        _rate = (BigDecimal) parcelReader.readSerializable();
        _quantity = (BigDecimal) parcelReader.readSerializable();
        _currencyContext = (CurrencyContext) parcelReader.readSerializable();
    }

    /**
     * Primitive ints and longs use the typed writers. Enum, Double, BigDecimal and CurrencyContext
     * fields go through writeSerializable, matching the casts in the parcel constructor.
     */
    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeInt(_serverId);
        parcelWriter.writeInt(_concurrencyId);
        parcelWriter.writeSerializable(_type);
        parcelWriter.writeInt(_laborCodeId);
        parcelWriter.writeInt(_workZoneId);
        parcelWriter.writeString(_workZoneDisplayableName);
        parcelWriter.writeInt(_woId);
        parcelWriter.writeInt(_woStatusId);
        parcelWriter.writeInt(_woLaborCostId);
        parcelWriter.writeString(_comment);
        parcelWriter.writeLong(_startDateTime);
        parcelWriter.writeLong(_autoStartDateTime);
        parcelWriter.writeSerializable(_startLat);
        parcelWriter.writeSerializable(_startLng);
        parcelWriter.writeLong(_endDateTime);
        parcelWriter.writeLong(_autoEndDateTime);
        parcelWriter.writeSerializable(_endLat);
        parcelWriter.writeSerializable(_endLng);
        parcelWriter.writeInt(_duration);
        parcelWriter.writeSerializable(_rate);
        parcelWriter.writeSerializable(_quantity);
        parcelWriter.writeSerializable(_currencyContext);
    }

    /**
     * Attributes read with a default (xcm, xw, xws, xwc, sda, ed, eda, rate, qty) are treated as
     * optional and fall back to 0 or ZERO; the others use the form without a default. Coordinates
     * come from getOptionalDoubleAttribute and may be null.
     */
    @Override
    public void parseFromXml(Session session, XmlResponseElement timeCardItemElement) {
        _serverId = timeCardItemElement.getIntAttribute("id");
        _concurrencyId = timeCardItemElement.getIntAttribute("cid");
        _type = TimeCardItemType.fromInt(timeCardItemElement.getIntAttribute("t"));
        _laborCodeId = timeCardItemElement.getIntAttribute("xlc");
        _workZoneId = timeCardItemElement.getIntAttribute("xcm", 0);
        _workZoneDisplayableName = timeCardItemElement.getAttributeValue("cm");
        _woId = timeCardItemElement.getIntAttribute("xw", 0);
        _woStatusId = timeCardItemElement.getIntAttribute("xws", 0);
        _woLaborCostId = timeCardItemElement.getIntAttribute("xwc", 0);
        _comment = timeCardItemElement.getAttributeValue("c");
        _startDateTime = timeCardItemElement.getDateAttribute("sd");
        _autoStartDateTime = timeCardItemElement.getDateAttribute("sda", 0L);
        _startLat = timeCardItemElement.getOptionalDoubleAttribute("slt");
        _startLng = timeCardItemElement.getOptionalDoubleAttribute("sln");
        _endDateTime = timeCardItemElement.getDateAttribute("ed", 0L);
        _autoEndDateTime = timeCardItemElement.getDateAttribute("eda", 0L);
        _endLat = timeCardItemElement.getOptionalDoubleAttribute("elt");
        _endLng = timeCardItemElement.getOptionalDoubleAttribute("eln");
        _duration = timeCardItemElement.getIntAttribute("d");
        _rate = timeCardItemElement.getDecimalAttribute("rate", BigDecimal.ZERO);
        _quantity = timeCardItemElement.getDecimalAttribute("qty", BigDecimal.ZERO);
        _currencyContext = CurrencyContext.fromResponse(timeCardItemElement);
    }

    public int getServerId() {
        return _serverId;
    }

    public int getConcurrencyId() {
        return _concurrencyId;
    }

    public String getComment() {
        return _comment;
    }

    public void setComment(String comment) {
        this._comment = comment;
    }

    @Override
    public int getDuration() {
        return _duration;
    }

    public void setDuration(int duration) {
        this._duration = duration;
    }

    @Override
    public int getLaborCodeId() {
        return _laborCodeId;
    }

    public void setLaborCodeId(int laborCodeId) {
        this._laborCodeId = laborCodeId;
    }

    @Override
    public long getStartDateTime() {
        return _startDateTime;
    }

    public void setStartDateTime(long startDateTime) {
        this._startDateTime = startDateTime;
    }

    public long getEndDateTime() {
        return _endDateTime;
    }

    public void setEndDateTime(long endDateTime) {
        this._endDateTime = endDateTime;
    }

    /**
     * True both for a new local item and for a parsed item without "ed". Pending items omit "ed"
     * from update requests and cause handleResponse to refresh the pending record.
     */
    public boolean isPending() {
        return _endDateTime == 0;
    }

    public int getWorkZoneId() {
        return _workZoneId;
    }

    public int getWoId() {
        return _woId;
    }

    public int getWoLaborCostId() {
        return _woLaborCostId;
    }

    public boolean isWoLabor() {
        return (TimeCardItemType.WO_LABOR == _type);
    }

    public boolean isManual() {
        return (TimeCardItemType.MANUAL == _type);
    }

    public boolean isClockInOut() {
        return (TimeCardItemType.CLOCK == _type);
    }

    public boolean isAllowance() {
        return (TimeCardItemType.ALLOWANCE == _type);
    }

    public String getWorkZoneDisplayableName() {
        return _workZoneDisplayableName;
    }

    /**
     * Example: auto 1000 and start 1000 gives false; after setStartDateTime(2000) it gives true;
     * after revertStartDateTime it gives false again. For a local item the auto value is 0, so any
     * non-zero start counts as changed.
     */
    public boolean isStartDateTimeChanged() {
        return _startDateTime != _autoStartDateTime;
    }

    /**
     * A pending parsed item with both end values at 0 reports no change. Once an end is set, the
     * item reports a change unless it matches "eda".
     */
    public boolean isEndDateTimeChanged() {
        return _endDateTime != _autoEndDateTime;
    }

    /**
     * Server ids are taken to be positive, so a cleared zone, stored as 0 by setWorkZone(null),
     * reports false.
     */
    public boolean hasWorkZone() {
        return _workZoneId > 0;
    }

    /**
     * Keeps the id and the display name in step. Null clears both, so no stale name remains after
     * the zone is removed.
     */
    public void setWorkZone(BaseOnlineListDataObject workZone) {
        if (workZone == null) {
            this._workZoneId = 0;
            this._workZoneDisplayableName = null;
        } else {
            this._workZoneId = workZone.getServerId();
            this._workZoneDisplayableName = workZone.getStringValue();
        }
    }

    /**
     * Returns null if either coordinate is missing. Callers cannot get a pair with only half of a
     * location in it.
     */
    public Pair<Double, Double> getStartLocation() {
        return (_startLat != null && _startLng != null) ? Pair.create(_startLat, _startLng) : null;
    }

    public Pair<Double, Double> getEndLocation() {
        return (_endLat != null && _endLng != null) ? Pair.create(_endLat, _endLng) : null;
    }

    public void revertStartDateTime() {
        this._startDateTime = _autoStartDateTime;
    }

    /**
     * For an entry whose "eda" was absent or that was created locally, this restores 0 and so
     * makes the item pending again.
     */
    public void revertEndDateTime() {
        this._endDateTime = _autoEndDateTime;
    }

    public BigDecimal getRate() {
        return _rate;
    }

    public BigDecimal getQuantity() {
        return _quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this._quantity = quantity;
    }

    public CurrencyContext getCurrencyContext() {
        return _currencyContext;
    }

    public TimeCardItemType getType() {
        return _type;
    }
}

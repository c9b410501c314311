/*
 * Holds the editable state of one labor cost and parcels it field by field. updateFromCost loads
 * it from a stored cost. The getters then give the raw recorded minutes, a duration rounded by
 * workflow settings, a start time without seconds and an amount worked out from minutes and an
 * hourly rate.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.staticdata.WorkflowSettings;
import com.mibetro.corrigonet.wo.WOLaborCost;

import java.math.BigDecimal;
import java.math.RoundingMode;

class WOLaborCostDataHolder extends BaseDataHolder {
    /**
     * Minutes as entered, unrounded; getDuration applies rounding, while getAmount uses this raw
     * value.
     */
    private int _recordedTime;
    private boolean _nonBillable;
    /**
     * True when the loaded duration differs from its rounded form.
     */
    private boolean _initialValueIsNotRounded;
    private int _laborCodeId;
    private long _startDate;
    private BigDecimal _rate;
    private int _employeeId;
    private String _employeeName;
    /**
     * Labor code id captured at load time, kept apart from _laborCodeId, which the setter may
     * change later.
     */
    private int _initialLaborCodeId;

    public WOLaborCostDataHolder() {}

    /**
     * Reads in exactly the order writeToParcel writes, so both must change together.
     */
    public WOLaborCostDataHolder(ParcelReader reader) {
        super(reader);
        _recordedTime = reader.readInt();
        _nonBillable = reader.readBool();
        _initialValueIsNotRounded = reader.readBool();
        _laborCodeId = reader.readInt();
        _startDate = reader.readLong();
        _rate = (BigDecimal) reader.readSerializable();
        _employeeId = reader.readInt();
        _employeeName = reader.readString();
        _initialLaborCodeId = reader.readInt();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeInt(_recordedTime);
        writer.writeBool(_nonBillable);
        writer.writeBool(_initialValueIsNotRounded);
        writer.writeInt(_laborCodeId);
        writer.writeLong(_startDate);
        writer.writeSerializable(_rate);
        writer.writeInt(_employeeId);
        writer.writeString(_employeeName);
        writer.writeInt(_initialLaborCodeId);
    }

    public int getRecordedTime() {
        return _recordedTime;
    }

    public void setRecordedTime(int recordedTime) {
        this._recordedTime = recordedTime;
    }

    /**
     * Returns the minutes rounded under the workflow settings; the stored value stays unrounded.
     */
    public int getDuration(WorkflowSettings workflowSettings) {
        return WoCostsTools.roundDurationMinutes(_recordedTime, workflowSettings);
    }

    public boolean isInitialValueIsNotRounded() {
        return _initialValueIsNotRounded;
    }

    public void setInitialValueIsNotRounded(boolean initialValueIsNotRounded) {
        this._initialValueIsNotRounded = initialValueIsNotRounded;
    }

    public int getLaborCodeId() {
        return _laborCodeId;
    }

    public void setLaborCodeId(int laborCodeId) {
        this._laborCodeId = laborCodeId;
    }

    public long getStartDate() {
        // Seconds are dropped on read as well as on write.
        return DateTools.getTimeWithoutSeconds(_startDate);
    }

    public void setStartDate(long startDate) {
        this._startDate = DateTools.getTimeWithoutSeconds(startDate);
    }

    public BigDecimal getRate() {
        return _rate;
    }

    public void setRate(BigDecimal rate) {
        _rate = rate;
    }

    public boolean isNonBillable() {
        return _nonBillable;
    }

    public void setNonBillable(boolean nonBillable) {
        this._nonBillable = nonBillable;
    }

    public int getEmployeeId() {
        return _employeeId;
    }

    public void setEmployee(int employeeId, String employeeName) {
        this._employeeId = employeeId;
        this._employeeName = employeeName;
    }

    public String getEmployeeName() {
        return _employeeName;
    }

    public BigDecimal getAmount() {
        // With no rate the amount is zero rather than an error.
        if(_rate == null) {
            return BigDecimal.ZERO;
        }
        // Minutes times the hourly rate, divided by 60 and rounded half up to two decimals.
        // Example: 90 minutes at 40.00 gives 3600 / 60 = 60.00; 10 minutes at 25.00 gives 250 / 60
        // = 4.1666…, which rounds to 4.17.
        return BigDecimal.valueOf(_recordedTime).multiply(_rate).divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_UP);
    }

    public int getInitialLaborCodeId() {
        return _initialLaborCodeId;
    }

    public void updateFromCost(WOLaborCost cost, WorkflowSettings workflowSettings) {
        setLaborCodeId(cost.getLaborCodeId());
        // The raw duration is stored, and the rounded one only sets the not-rounded flag. For
        // example, if the settings round 52 minutes to 60, the flag becomes true.
        int unroundedDuration = cost.getDuration();
        int roundedDuration = WoCostsTools.roundDurationMinutes(unroundedDuration, workflowSettings);
        setRecordedTime(unroundedDuration);
        setNonBillable(cost.isNonBillable());
        setInitialValueIsNotRounded(roundedDuration != unroundedDuration);
        setStartDate(cost.getStartDateInWoTimeZone());
        setRate(cost.getRate());
        setEmployee(cost.getEmployeeId(), cost.getEmployeeName());
        // The loaded code is also saved as the initial one, which later setLaborCodeId calls do
        // not touch.
        _initialLaborCodeId = cost.getLaborCodeId();
    }
}

/*
 * Wraps one TimeCardItem so the UI layer can hold it, edit it and parcel it. Almost every accessor
 * passes straight through to the item, so the holder keeps no time card state of its own.
 * Parcelling writes the base holder state first and the item second, and the private reader
 * constructor reads them back in the same order. The only logic of its own is
 * setStartDateTimeFromIntent, which picks a default start time for a new item from the date passed
 * in the intent.
 */
package com.mibetro.corrigonet.ui.timecard;

import android.content.Intent;
import android.util.Pair;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.timecard.TimeCardItem;

import java.math.BigDecimal;

public class TimeCardItemDataHolder extends BaseDataHolder {
    /**
     * The single backing item; every setter changes it directly, so edits made through the holder
     * show up on the object returned by getTimeCardItem.
     */
    private final TimeCardItem _timeCardItem;

    public TimeCardItemDataHolder(boolean typeWoLabor) {
        // The flag goes straight to the item's constructor, which is what isWoLabor later reports
        // from.
        _timeCardItem = new TimeCardItem(typeWoLabor);
    }

    public TimeCardItemDataHolder(TimeCardItem timeCardItem) {
        // Stores the reference as given, so the caller and this holder share one item.
        _timeCardItem = timeCardItem;
    }

    private TimeCardItemDataHolder(ParcelReader reader) {
        super(reader);
        // The base state must be read before the item to match the write order in writeToParcel.
        _timeCardItem = reader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        // Written after the base state; keep this in step with the reader constructor.
        writer.writeMibetroParcelable(_timeCardItem);
    }

    public String getComment() {
        return _timeCardItem.getComment();
    }

    public void setComment(String comment) {
        _timeCardItem.setComment(comment);
    }

    public long getStartDateTime() {
        return _timeCardItem.getStartDateTime();
    }

    public void setStartDateTime(long startDateTime) {
        _timeCardItem.setStartDateTime(startDateTime);
    }

    public long getEndDateTime() {
        return _timeCardItem.getEndDateTime();
    }

    public void setEndDateTime(long endDateTime) {
        _timeCardItem.setEndDateTime(endDateTime);
    }

    public int getWorkZoneId() {
        return _timeCardItem.getWorkZoneId();
    }

    public int getConcurrencyId() {
        return _timeCardItem.getConcurrencyId();
    }

    public int getServerId() {
        return _timeCardItem.getServerId();
    }

    public int getLaborCodeId() {
        return _timeCardItem.getLaborCodeId();
    }

    public void setLaborCodeId(int laborCodeId) {
        _timeCardItem.setLaborCodeId(laborCodeId);
    }

    public boolean isPending() {
        return _timeCardItem.isPending();
    }

    public int getDuration() {
        return _timeCardItem.getDuration();
    }

    public void setDuration(int duration) {
        _timeCardItem.setDuration(duration);
    }

    public TimeCardItem getTimeCardItem() {
        return _timeCardItem;
    }

    public String getWorkZoneDisplayableName() {
        return _timeCardItem.getWorkZoneDisplayableName();
    }

    public boolean isStartDateTimeModified() {
        // The holder's "modified" queries map onto the item's "changed" flags, so a revert on the
        // item clears them.
        return _timeCardItem.isStartDateTimeChanged();
    }

    public boolean isEndDateTimeModified() {
        return _timeCardItem.isEndDateTimeChanged();
    }

    public boolean isWoLabor()
    {
        return _timeCardItem.isWoLabor();
    }

    public boolean isClockInOut()
    {
        return _timeCardItem.isClockInOut();
    }

    public boolean isManual()
    {
        return _timeCardItem.isManual();
    }

    public boolean hasWorkZone() {
        return _timeCardItem.hasWorkZone();
    }

    public void setWorkZone(BaseOnlineListDataObject workZone) {
        _timeCardItem.setWorkZone(workZone);
    }

    public void setStartDateTimeFromIntent(Intent intent) {
        // A missing extra yields 0, which is then handled like any other day value.
        long date = intent.getLongExtra("timeCardDate", 0);
        long value;
        // For today, the start is today at the current local time with seconds dropped, for
        // example 09:41:37 becomes 09:41. For any other day it is that day at 12:00.
        if (DateTools.getToday() == date) {
            value = DateTools.mergeDateAndTime(date,
                    DateTools.getTimeInsideDateWithoutSeconds(CurrentTimeProvider.currentLocalTime()));
        } else {
            value = DateTools.setTimeInsideDate(date, 12, 0);
        }
        _timeCardItem.setStartDateTime(value);
    }

    public Pair<Double, Double> getStartLocation() {
        return _timeCardItem.getStartLocation();
    }

    public Pair<Double, Double> getEndLocation() {
        return _timeCardItem.getEndLocation();
    }

    public void revertStartDateTime() {
        _timeCardItem.revertStartDateTime();
    }

    public void revertEndDateTime() {
        _timeCardItem.revertEndDateTime();
    }

    public BigDecimal getQuantity() {
        return _timeCardItem.getQuantity();
    }

    public void setQuantity(BigDecimal quantity) {
        _timeCardItem.setQuantity(quantity);
    }
}

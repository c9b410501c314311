/*
 * Mutable parcelable holder for a labor entry's start time and duration; the reader constructor
 * restores a long start and then an int duration, the same order writeToParcel writes them.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class LaborCostData implements MibetroParcelable {
    private long _startTime;
    private int _duration;

    /**
     * Leaves both fields at 0 until the setters fill them.
     */
    public LaborCostData() {

    }

    private LaborCostData(ParcelReader reader) {
        _startTime = reader.readLong();
        _duration = reader.readInt();
    }

    @Override
    public void writeToParcel(ParcelWriter dest) {
        dest.writeLong(_startTime);
        dest.writeInt(_duration);
    }

    public long getStartTime() {
        return _startTime;
    }

    public void setStartTime(long startTime) {
        _startTime = startTime;
    }

    public int getDuration() {
        return _duration;
    }

    public void setDuration(int duration) {
        _duration = duration;
    }
}

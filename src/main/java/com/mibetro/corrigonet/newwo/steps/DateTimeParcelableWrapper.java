/*
 * Wraps a single long date-time so it can be passed as a step result and written to and read back
 * from a parcel.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class DateTimeParcelableWrapper implements MibetroParcelable {

    private final long _dateTime;

    public DateTimeParcelableWrapper(long dateTime) {
        _dateTime = dateTime;
    }

    private DateTimeParcelableWrapper(ParcelReader reader) {
        // Reads back the one long that writeToParcel writes.
        _dateTime = reader.readLong();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeLong(_dateTime);
    }

    public long getDateTime() {
        return _dateTime;
    }

}

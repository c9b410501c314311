/*
 * Carries a community id, a time and a WorkOrder.PteType between steps and writes them to a
 * parcel; only the community id is fixed at construction, while the type starts null and the time
 * starts at 0 until set.
 */
package com.mibetro.corrigonet.newwo;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.wo.WorkOrder;

public class ApptDataHolder implements MibetroParcelable {
    private final int _communityId;
    long _time = 0;
    WorkOrder.PteType _type;

    public ApptDataHolder(int communityId) {
        _communityId = communityId;
    }

    /**
     * Fields are read in the order writeToParcel writes them: community id, type, time.
     */
    private ApptDataHolder(ParcelReader in) {
        _communityId = in.readInt();
        _type = (WorkOrder.PteType) in.readSerializable();
        _time = in.readLong();
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        out.writeInt(_communityId);
        out.writeSerializable(_type);
        out.writeLong(_time);
    }

    public WorkOrder.PteType getType() {
        return _type;
    }

    public void setType(WorkOrder.PteType type) {
        _type = type;
    }

    public long getTime() {
        return _time;
    }

    public void setTime(long time) {
        _time = time;
    }

    public int getCommunityId() {
        return _communityId;
    }
}

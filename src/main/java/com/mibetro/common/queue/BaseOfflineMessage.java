package com.mibetro.common.queue;

import com.mibetro.common.queue.dependency.DependencyAttribute;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

/**
 * BaseMessage for message that no needs to by send online.
 */
public abstract class BaseOfflineMessage extends BaseSingleMessage implements OfflineMessage {
    /**
     * The parcel constructor and writeToParcel add no fields of their own. Only the dependency
     * attribute from BaseSingleMessage is stored.
     */
    public BaseOfflineMessage() {}

    /**
     * Constructor for deserialization.
     *
     * @param in Parcel to deserialize from
     */
    public BaseOfflineMessage(ParcelReader in) {
        super(in);
    }

    public BaseOfflineMessage(DependencyAttribute dependencyAttribute) {
        super(dependencyAttribute);
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param out The Parcel in which the object should be written.
     */
    @Override
    public void writeToParcel(ParcelWriter out) {
        // Subclasses must call this first and then append their own fields in the same order they
        // read them.
        super.writeToParcel(out);
    }

}

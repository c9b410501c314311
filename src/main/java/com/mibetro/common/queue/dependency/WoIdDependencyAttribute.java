/*
 * Ties a dependency to a single StorageId and reports it as the WO_ID dependency type. An instance
 * comes from a StorageId, from a local or server int passed to the StorageId factories, or from a
 * parcel holding only that id as one serializable entry. Equality and hashing use the id alone, so
 * two attributes with equal ids count as one key in sets and maps.
 */
package com.mibetro.common.queue.dependency;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;

import mibetro.enterprise.database.orm.table.OrmRawMessage;

import java.util.Objects;

public class WoIdDependencyAttribute implements DependencyAttribute
{
    private final StorageId _woStorageId;

    public WoIdDependencyAttribute(StorageId woStorageId)
    {
        _woStorageId = woStorageId;
    }

    public WoIdDependencyAttribute(ParcelReader pr)
    {
        // Reads the one serializable entry that writeToParcel writes; the cast throws
        // ClassCastException if that entry is not a StorageId.
        _woStorageId = (StorageId)pr.readSerializable();
    }

    public static WoIdDependencyAttribute fromLocalId(int id) {
        return new WoIdDependencyAttribute(StorageId.fromLocalId(id));
    }

    public static WoIdDependencyAttribute fromServerId(int id) {
        return new WoIdDependencyAttribute(StorageId.fromServerId(id));
    }

    @Override
    public void writeToParcel(ParcelWriter pw)
    {
        pw.writeSerializable(_woStorageId);
    }


    @Override
    public OrmRawMessage.Type getDependencyType() {
        return OrmRawMessage.Type.WO_ID;
    }

    public StorageId getWoStorageId()
    {
        return _woStorageId;
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o) {
            return true;
        }

        if(o == null) {
            return false;
        }

        if(!(o instanceof WoIdDependencyAttribute)) {
            return false;
        }

        WoIdDependencyAttribute that = (WoIdDependencyAttribute)o;
        // Objects.equals treats two null ids as equal, so two attributes built with null ids are
        // equal.
        return Objects.equals(_woStorageId, that._woStorageId);
    }

    @Override
    public int hashCode()
    {
        // Objects.hash over one field gives 31 plus the id's hash code, so a null id hashes to 31.
        return Objects.hash(_woStorageId);
    }


    @Override
    public String toString()
    {
        return "WoIdDependencyAttribute{" +
               "_woStorageId=" + _woStorageId +
               '}';
    }
}

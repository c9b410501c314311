/*
 * A queue dependency tied to one UI state key; it is parcelled with its message and reported as
 * the UI_STATE_KEY dependency type.
 */
package com.mibetro.common.queue.dependency;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

import mibetro.enterprise.database.orm.table.OrmRawMessage;

import java.util.Objects;

/**
 * Dependency on one UI state, identified by its key. Equality and hashing use only the key.
 */
public class UiStateKeyDependencyAttribute implements DependencyAttribute
{
    private final String _key;

    public UiStateKeyDependencyAttribute(String key)
    {
        _key = key;
    }

    /**
     * Reads exactly what writeToParcel writes.
     */
    public UiStateKeyDependencyAttribute(ParcelReader pr)
    {
        _key = pr.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter pw)
    {
        // The key is the entire parcelled state, so adding a field means changing both this method
        // and the ParcelReader constructor.
        pw.writeString(_key);
    }

    @Override
    public OrmRawMessage.Type getDependencyType() {
        // The type reported for this kind of dependency, used to tell it apart from other
        // dependency attributes.
        return OrmRawMessage.Type.UI_STATE_KEY;
    }

    public String getKey()
    {
        return _key;
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o) {
            return true;
        }

        if(!(o instanceof UiStateKeyDependencyAttribute)) {
            return false;
        }

        UiStateKeyDependencyAttribute that = (UiStateKeyDependencyAttribute)o;
        // Objects.equals treats two null keys as equal, so attributes built with null keys count
        // as the same dependency.
        return Objects.equals(_key, that._key);
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals: the hash depends only on the key, and a null key hashes to a
        // fixed value.
        return Objects.hash(_key);
    }

    @Override
    public String toString()
    {
        return "UiStateKeyDependencyAttribute{" +
               "_key='" + _key + '\'' +
               '}';
    }
}

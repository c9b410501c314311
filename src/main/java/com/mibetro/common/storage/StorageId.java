/*
 * Identifies a stored entity by an integer from either the local or the server numbering, so the
 * same number in the two spaces stays distinct. The flag picks the database column for query
 * filters and the entity field for matching. It also takes part in equality, hashing and parcel
 * serialization.
 */
package com.mibetro.common.storage;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

import mibetro.enterprise.database.orm.StatementBuilder;
import mibetro.enterprise.database.orm.Where;
import mibetro.enterprise.database.orm.table.OrmConcurrentEntity;

import java.io.Serializable;

public class StorageId implements Serializable, MibetroParcelable {
  private final int _id;
  private final boolean _isLocalId;

  private static final long serialVersionUID = 3146147268003008938L;

  public StorageId(int entityId, boolean isLocalId) {
    _id = entityId;
    _isLocalId = isLocalId;
  }

  public static StorageId fromServerId(int id) {
    return new StorageId(id, false);
  }
  
  public static StorageId fromLocalId(int id) {
    return new StorageId(id, true);
  }

  public int getId() {
    return _id;
  }

  public boolean isLocalId() {
    return _isLocalId;
  }

  public boolean isServerId() {
    return !_isLocalId;
  }

  /**
   * Filters on the localId column for local ids and on serverId otherwise, testing equality
   * against the number.
   */
  public void addToWhere(Where where) {
    where.eq(_isLocalId ? "localId" : "serverId", _id);
  }

  public boolean isIdOfConcurrentEntity(OrmConcurrentEntity entity) {
    return _isLocalId ? _id == entity.getLocalId() : _id == entity.getServerId();
  }

  public void addToStatementBuilder(StatementBuilder statementBuilder) {
    addToWhere(statementBuilder.andWhere());
  }

  @Override
  public int hashCode() {
    // Negating local ids keeps server 5 (hash 5) apart from local 5 (hash -5); id 0 hashes to 0 in
    // both spaces, and equals still tells those apart.
    return _id * (_isLocalId ? -1 : 1);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof StorageId)) {
      return false;
    }
    StorageId other = (StorageId)obj;
    return _id == other._id && _isLocalId == other._isLocalId;
  }

  @Override
  public String toString() {
    return "StorageId{" +
            "_id=" + _id +
            ", _isLocalId=" + _isLocalId +
            '}';
  }

  /**
   * Reads the int, then the bool, in the same order writeToParcel writes them; changing one order
   * without the other corrupts both fields.
   */
  private StorageId(ParcelReader reader) {
    _id = reader.readInt();
    _isLocalId = reader.readBool();
  }

  @Override
  public void writeToParcel(ParcelWriter writer) {
    writer.writeInt(_id);
    writer.writeBool(_isLocalId);
  }
}

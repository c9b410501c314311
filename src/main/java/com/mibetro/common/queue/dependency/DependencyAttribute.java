/*
 * Declares a parcelable attribute that reports which OrmRawMessage.Type of dependency it
 * describes.
 */
package com.mibetro.common.queue.dependency;

import com.mibetro.common.serialization.MibetroParcelable;

import mibetro.enterprise.database.orm.table.OrmRawMessage;

public interface DependencyAttribute extends MibetroParcelable {
    OrmRawMessage.Type getDependencyType();
}

/*
 * Reports that the local database lacks an object of a given class, identified by an int local id
 * or a StorageId.
 */
package com.mibetro.common;

import com.mibetro.common.storage.StorageId;

import java.util.Locale;

public class MissingLocalObjectException extends Exception {
  public MissingLocalObjectException(Class objectClass, int localId) {
    // Locale.ROOT keeps the number formatting independent of the device locale; for example, id 42
    // gives localId: 42.
    super(String.format(Locale.ROOT, "The database does not contain the object. class: \"%1$s\". localId: %2$d.", new Object[] { objectClass.getSimpleName(), Integer.valueOf(localId) }));
  }
  
  public MissingLocalObjectException(Class objectClass, StorageId storageId) {
    // %2$s inserts the StorageId's string form.
    super(String.format(Locale.ROOT, "The database does not contain the object. class: \"%1$s\". storageId: %2$s.", new Object[] { objectClass.getSimpleName(), storageId }));
  }
}

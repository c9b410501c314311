/*
 * A single accessor for the integer id that identifies the object.
 */
package com.mibetro.common.utils;

/**
 * An object identified by an integer id (list rows use it as their stable item id).
 */
public interface ObjectWithId {
    int getId();
}

/*
 * Kinds of filter set; DEFAULT sets are constructed without an id.
 */
package com.mibetro.common.ui.activities.lists;

public enum FilterSetType {
    DEFAULT,
    CUSTOM,
    STORED
}

/*
 * Supplies the string that CaseInsensitiveComparator sorts an object by.
 */
package com.mibetro.common.utils;

public interface ComparableStringProvider<T> {
    String getComparableString(T object);
}

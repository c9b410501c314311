/*
 * Orders objects alphabetically, ignoring letter case, by the string a supplied provider returns
 * for each object.
 */
package com.mibetro.common.utils;

import java.util.Comparator;

public class CaseInsensitiveComparator<T> implements Comparator<T> {
    private final ComparableStringProvider<T> _stringProvider;

    public CaseInsensitiveComparator(ComparableStringProvider<T> stringProvider) {
        _stringProvider = stringProvider;
    }

    @Override
    public int compare(T o1, T o2) {
        // Both strings go through String.CASE_INSENSITIVE_ORDER, so "apple" and "APPLE" compare as
        // equal and return 0.
        return String.CASE_INSENSITIVE_ORDER.compare(_stringProvider.getComparableString(o1), _stringProvider.getComparableString(o2));
    }
}

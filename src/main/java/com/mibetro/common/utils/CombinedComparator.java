/*
 * Chains comparators into one ordering, e.g. by name first and by id for equal names.
 */
package com.mibetro.common.utils;

import java.util.Comparator;

/**
 * Orders by the first comparator; the next ones break its ties, in the given order.
 */
public class CombinedComparator<T> implements Comparator<T> {
    private final Comparator<? super T>[] _comparators;

    @SafeVarargs
    public CombinedComparator(Comparator<? super T>... comparators) {
        _comparators = comparators;
    }

    @Override
    public int compare(T o1, T o2) {
        // Stops at the first non-zero result; with no comparators, or all of them equal, the pair
        // counts as equal.
        for (Comparator<? super T> comparator : _comparators) {
            int result = comparator.compare(o1, o2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
